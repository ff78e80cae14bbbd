/*
 * Second-chance dialog reached after declining the privacy agreement. Declining again broadcasts
 * Constants.AGREEMENT_DECLINE and closes the dialog. Agreeing reopens Agreement_Activity and
 * closes this one. The static reference lets onfinish close the live instance from the button
 * handlers.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

public class Agreement_Tip_Activity extends BaseActivity {
	/**
	 * Set in onCreate and never reset here, so after the first creation it stays non-null for
	 * onfinish.
	 */
	static Activity activity;// 上下文
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip_agreement);
		// Sizes the dialog window with the same helper used by the other dialogs, here with
		// smaller fractions.
		TfyUtil.getInstance(this).setWindow(this, 0.8, 0.35);
		activity=this;
		initView();
	}

	public void initView() {
		// 注册监听事件
		Button btn_decline = findViewById(R.id.button_decline);
		btn_decline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Constants.AGREEMENT_DECLINE);//不同意隐私协议，退出游戏
				sendBroadcast(intent);
				Agreement_Tip_Activity.onfinish();
			}
		});
		Button btn_agree = findViewById(R.id.button_sure);
		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setClass(activity, Agreement_Activity.class);
				activity.startActivity(intent);
				// Agreement_Activity is started first and this dialog is finished afterwards, so
				// one of the two is always on screen.
				Agreement_Tip_Activity.onfinish();
			}
		});
	}

	public static void onfinish() {
		if (activity != null) {
			activity.finish();
		}
	}
}
