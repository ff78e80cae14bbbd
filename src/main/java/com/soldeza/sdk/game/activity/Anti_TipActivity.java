/*
 * Anti-addiction notice with a single button. Pressing it broadcasts Constants.LOGIN_OUT, sets
 * Constants.TFYBJ to 2, and ends the timer through TfyUtil. It then reopens the login flow with an
 * empty argument and finishes. The static reference lets onfinish close the notice from elsewhere.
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

public class Anti_TipActivity extends BaseActivity {
	String name;
	Button btn_bind;// 绑定账号按钮
	static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anti_tip);
		TfyUtil.getInstance(this).setWindow(this, 0.9, 0.45);
		name = this.getIntent().getStringExtra("name");
		activity = this;
		initView();
	}

	public void initView() {
		// 实名验证按钮
		btn_bind = findViewById(R.id.btn_bind_sure);
		btn_bind.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_bind_sure) {
				Intent intent = new Intent();
				intent.setAction(Constants.LOGIN_OUT);//退出账号
				sendBroadcast(intent);
				// The logout broadcast goes out and the counter value is set before login
				// restarts, so the new login sees the value 2.
				Constants.TFYBJ= 2;//防沉迷编号
				TfyUtil.timerEndAction();
				TfyUtil.tfy_openLoginAuth(Anti_TipActivity.this, "");//重启渠道登录
				finish();
			}
		}

	};

	/**
	 * Does nothing before the first onCreate, when the static reference is still null.
	 */
	public static void onfinish() {
		if (activity != null) {
			activity.finish();
		}
	}
}
