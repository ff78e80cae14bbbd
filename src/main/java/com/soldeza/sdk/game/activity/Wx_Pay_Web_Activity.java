package com.soldeza.sdk.game.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.MyLog;

/**
 * 微信H5支付页：显示 wxPayH5.php 给的 mweb_url，用户关闭页面后通知支付页去查询订单
 */
public class Wx_Pay_Web_Activity extends BaseActivity {

	WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_web_layout);
		String url = getIntent().getStringExtra("wx_pay_url");
		web = findViewById(R.id.web);
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面跳到 weixin:// 时交给微信去付款
				if (url.startsWith("weixin://")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						MyLog.e("----wx_pay_h5----", e.toString());
					}
					return true;
				}
				return false;
			}
		});
		web.loadUrl(url);
		findViewById(R.id.finish_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	private void close() {
		Intent intent = new Intent(Constants.WX_PAY_SUCCESS);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		close();
	}
}
