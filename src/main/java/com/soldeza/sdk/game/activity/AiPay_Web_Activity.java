/*
 * Opens a payment page in a WebView for one payment method. The intent supplies a short method
 * name (name_en) and a PayProductInfo. initView signs the game id, user id and key with MD5 and
 * builds a GET URL under AppConfigUse.sCommonUrl with the path wap_pay/<name>/<name>.php. It then
 * loads that URL and wires the close button to finish.
 */
package com.soldeza.sdk.game.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.bean.PayProductInfo;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.MyLog;
import com.soldeza.sdk.game.web.AppConfigUse;

public class AiPay_Web_Activity extends BaseActivity {

	WebView web;
    ImageView finish_bt;
    PayProductInfo mPayProductInfo;
	String name="";//支付名称缩
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_webview_layout);
        name=getIntent().getStringExtra("name_en");//支付简称
		// If the info extra is absent this is null, and initView then fails on the first field
		// read.
		mPayProductInfo = (PayProductInfo)getIntent().getSerializableExtra("info");
        initView();

	}
	
	private void initView() {
		web = findViewById(R.id.web);
		WebSettings webSettings = web.getSettings();
        // JavaScript is turned on for the loaded payment page, and wide-viewport overview mode
        // scales the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        String amount = mPayProductInfo.amount;
        String productname = mPayProductInfo.productname;
        String userid = mPayProductInfo.userid;
        String type = mPayProductInfo.type;
        String productid = mPayProductInfo.productid;
        String key = mPayProductInfo.key;
        String roleid = mPayProductInfo.roleid;
        String serverid = mPayProductInfo.serverid;
        String attach = mPayProductInfo.attach;

        StringBuffer sb = new StringBuffer();
        // The signature is MD5 of gameid, userid and key joined with no separators. For example,
        // "12", "34" and "ab" hash "1234ab". Only the hash goes into the URL, never the key
        // itself.
        sb.append(Constants.TFYAPPSDKGameID);
        sb.append(userid);
        sb.append(key);

        String sign = EncryptUtil.encodeByMD5(sb.toString());
        // Values are concatenated as they are, with no URL encoding. The method name appears twice
        // in the path and again as payType.
        String url = AppConfigUse.sCommonUrl + "wap_pay/"+name+"/"+name+".php?" + "gameid=" + Constants.TFYAPPSDKGameID +
                "&amount=" + amount + "&appid=" + Constants.TFYAPPSDKAppID +
                "&agent=" + Constants.TFYAPPSDKAgent + "&userid=" + userid +
                "&type=" + type + "&productname=" + productname + "&sign=" + sign +
                "&roleid=" + roleid + "&serverid=" + serverid + "&attach=" + attach +
                "&productid=" + productid + "&deviceType=" + "android" + "&tfyuuid=" + Constants.TFYuuid +
                "&payType=" + name;
        web.loadUrl(url);
        MyLog.e("----?????",url);
        finish_bt = findViewById(R.id.finish_bt);
        finish_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});   
	}
	
}
