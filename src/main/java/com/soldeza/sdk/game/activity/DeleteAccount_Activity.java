/*
 * First step of account deletion: collects the player's real name and ID card number and requires
 * both to be non-empty. It then stores them in Constants.real_name and Constants.real_id and opens
 * DeleteAccount_TipActivity, which reads those fields when it sends the request. A static
 * reference to the latest instance lets the next screen close this one through onfinish.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.StringUtil;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;

public class DeleteAccount_Activity extends BaseActivity {

	ImageView back, close;
	EditText idcard, idname;
	Button queren;
	String strIDname, strIDcard;

	/**
	 * Static so onfinish can reach the screen without an instance; each onCreate overwrites it
	 * with the newest one.
	 */
	static Activity activity;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete);
		TfyUtil.getInstance(this).setWindow(this, 0.9, 0.45);
		getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
		activity = this;
		find();
	}

	public void find() {
		back = findViewById(R.id.img_back);
		close = findViewById(R.id.img_close);
		idname = findViewById(R.id.et_idname);
		idcard = findViewById(R.id.et_idcard);
		queren = findViewById(R.id.btn_delete_user);

		back.setOnClickListener(onClickListener);
		close.setOnClickListener(onClickListener);
		queren.setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			if (v.getId() == R.id.img_back) {
				DeleteAccount_Activity.this.finish();
			} else if (v.getId() == R.id.img_close) {
				DeleteAccount_Activity.this.finish();
			} else if (v.getId() == R.id.btn_delete_user) {
				strIDname = idname.getText().toString();
				strIDcard = idcard.getText().toString();
				// The name is checked before the ID number, so when both are empty only the name
				// prompt is shown.
				if (StringUtil.isEmptyOrNull(strIDname)) {
					ToastHelper.toast(getApplication(), getString(R.string.set_real_name));
					return;
				} else if (StringUtil.isEmptyOrNull(strIDcard)) {
					ToastHelper.toast(getApplication(), getString(R.string.set_real_card));
					return;
				} else {
					Constants.real_name = strIDname;
					Constants.real_id = strIDcard;
					Intent intent = new Intent();
					intent.setClass(DeleteAccount_Activity.this, DeleteAccount_TipActivity.class);
					startActivity(intent);
				}
			}

		}
	};
	
	/**
	 * Does nothing if no instance was ever created; otherwise it finishes the last instance
	 * stored.
	 */
	public static void onfinish(){
		if (activity !=null) {
			activity.finish();
		}
	}

}
