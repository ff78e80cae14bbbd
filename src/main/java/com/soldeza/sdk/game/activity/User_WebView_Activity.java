package com.soldeza.sdk.game.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.MyLog;

public class User_WebView_Activity extends BaseActivity {

	WebView web;
	ImageView finish_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_webview_layout);
		initView();
	}

	private void initView() {
		web = findViewById(R.id.web);
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
		web.setWebViewClient(new WebViewClient());//链接在本页面内打开
		web.loadUrl(Constants.webView_URL);
		MyLog.e("------webView_URL------->", Constants.webView_URL);
		finish_bt = findViewById(R.id.finish_bt);
		finish_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
