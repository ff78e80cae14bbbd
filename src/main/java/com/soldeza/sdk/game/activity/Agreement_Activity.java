/*
 * Shows a first-run privacy consent dialog and, once it is accepted, launches the host app's start
 * activity named in the manifest metadata. onCreate reads a stored flag: if the flag is already
 * set, it goes straight to startNextActivity; otherwise it inflates the dialog, builds the consent
 * text with two clickable links, and wires the two buttons. Declining hands off to
 * Agreement_Tip_Activity, which can reopen this screen. Agreeing broadcasts
 * Constants.AGREEMENT_SURE, stores the flag and launches the start activity. The back key is kept
 * from the superclass, so the buttons are the only way out of the dialog.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.StoreUtils;
import com.soldeza.sdk.game.util.TfyUtil;

public class Agreement_Activity extends BaseActivity {
	/**
	 * 这是隐私政策实现 当值为true时，不查询数据 当给字段为false时，查询数据 判断第一次打开应用程序
	 * 获取SharedPreferences对象
	 */
	static Activity activity;// 上下文

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Runs before setContentView in the else branch, because the framework only accepts window
		// features before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题


		// A missing key reads as false, so a fresh install shows the dialog; the key string must
		// match the one written when the user agrees.
		Boolean user_first = StoreUtils.getBoolean(this, "isFristInitiate",
				false);// 是不是第一次打开
		if (user_first) {// false 为第一次，true则不是第一次
			startNextActivity();
		} else {
			setContentView(R.layout.xf_agreement);
			TfyUtil.getInstance(activity).setWindow(activity, 0.9, 0.8);//控制弹框大小
			TextView textS = this.findViewById(R.id.textView);
			// 设置文本内容
			textS.setText(getClickableSpan());
			// 设置textview可点击，此步若不做，点击事件无效，切记不可少
			textS.setMovementMethod(LinkMovementMethod.getInstance());

			Button btnDecline = findViewById(R.id.btn_decline);
			btnDecline.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到提示界面
					Intent intent = new Intent();
					// The tip screen is started before this one finishes, so the user is never
					// left without a window during the hand-off.
					intent.setClass(activity, Agreement_Tip_Activity.class);
					activity.startActivity(intent);
					finish();
				}

			});

			Button btnAgree = findViewById(R.id.btn_sure);
			btnAgree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//广播信息给SDK，关闭展示
					Intent intent= new Intent();
					// The broadcast goes out before the flag is stored and the start activity is
					// launched, so listeners hear of the consent first.
					intent.setAction(Constants.AGREEMENT_SURE);
					sendBroadcast(intent);
					// 跳转到开始界面
					finish();
					// Storing true makes every later onCreate skip the dialog and go directly to
					// startNextActivity.
					StoreUtils.putBoolean(activity, "isFristInitiate",
							true);// 存入数据，是不是第一次打开
					startNextActivity();
				}
			});
		}

	}

	/**
	 * 不是第一次进入启动界面
	 */
	private void startNextActivity() {
		try {
			// The start class comes from the XFSDK_ACTIVITY metadata entry. If the metadata or the
			// entry is missing, or the class can't be loaded, the exception is caught and nothing
			// is launched. The finally block still finishes this activity in every case.
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String startActivityClassName = appInfo.metaData.getString("XFSDK_ACTIVITY");
			Class<?> startMainActivity = Class.forName(startActivityClassName);

			Intent intent = new Intent(this, startMainActivity);
			startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			finish();
		}
	}


	/**
	 * 点击某一位置的文本，获取隐私协议
	 *
	 * @return
	 */
	private SpannableString getClickableSpan() {
		//亲爱的用户，感谢您体验本游戏。为了给您提供更优质的游戏体验，我们将会使用您的个人信息，并按法律法规要求，采取严格的安全保护措施，保护您的个人隐私。在此，我们郑重提醒您：
		//1.请您在使用游戏前，仔细阅读并同意完整版。《用户协议》和《隐私政策》以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。
		//2.请您自主选择并授权下列全部或部分权限，其中，已默认勾选的权限为实现本游戏核心功能的必要权限，您可以手动取消勾选。若您拒绝授权，会导致我们无法为您提供本游戏核心功能，您将无法进入本游戏；同时，您可根据使用本游戏中相关功能的具体需要，自主勾选其他非必要权限。若您拒绝授权，将导致您无法使用特定功能，不影响您的其他游戏体验。注意，手机短信、地理位置、通讯录权限包含了个人敏感信息，请谨慎考虑后决定是否授权。
		//3.本游戏内嵌了第三方SDK，用于提供和优化我们的服务，这些第三方SDK在配合我们向您提供更全面的服务时，可能会收集您的个人信息。
		//4.我们尊重您的选择权，您可随时访问、更正、删除您的个人信息并管理您的权限，我们也为你提供注销账户和更正信息通道。

		String word = "亲爱的用户，感谢您体验本游戏。为了给您提供更优质的游戏体验，我们将会使用您的个人信息，并按法律法规要求，采取严格的安全保护措施，保护您的个人隐私。在此，我们郑重提醒您：\n" +
				"1.请您在使用游戏前，仔细阅读并同意完整版。《用户协议》和《隐私政策》以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。\n" +
				"2.请您自主选择并授权下列全部或部分权限，其中，已默认勾选的权限为实现本游戏核心功能的必要权限，您可以手动取消勾选。若您拒绝授权，会导致我们无法为您提供本游戏核心功能，您将无法进入本游戏；同时，您可根据使用本游戏中相关功能的具体需要，自主勾选其他非必要权限。若您拒绝授权，将导致您无法使用特定功能，不影响您的其他游戏体验。注意，手机短信、地理位置、通讯录权限包含了个人敏感信息，请谨慎考虑后决定是否授权。\n" +
				"3.本游戏内嵌了第三方SDK，用于提供和优化我们的服务，这些第三方SDK在配合我们向您提供更全面的服务时，可能会收集您的个人信息。\n" +
				"4.我们尊重您的选择权，您可随时访问、更正、删除您的个人信息并管理您的权限，我们也为你提供注销账户和更正信息通道。";
		// The span offsets below are fixed character indices into word, each pair covering six
		// characters with an exclusive end. Any edit to the text before them shifts the links and
		// requires new indices.
		SpannableString spannableString = new SpannableString(word);

		//找到特殊字符的索引和长度

		// 设置下划线，范围为《用户协议》
		spannableString.setSpan(new UnderlineSpan(), 107, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置点击事件
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// 添加点击事件后的动作
				Intent intent = new Intent();
				// The intent carries no extras; the page address is passed only by setting the
				// static Constants.webView_URL just before the start. Both links use request code
				// 100186.
				Constants.webView_URL="https://www.vendor-site.example/content_22.html";//跳转用户协议页
				intent.setClass(Agreement_Activity.this, User_WebView_Activity.class);
				startActivityForResult(intent, 100186);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Overrides the default link look, so the clickable text is drawn underlined in
				// colorButton.
				ds.setUnderlineText(true);//设置下划线
				ds.setColor(getResources().getColor(R.color.colorButton));
			}
		};
		spannableString.setSpan(clickableSpan, 107, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//字体颜色处理
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorButton)), 107, 113,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置下划线，范围为《隐私政策》
		spannableString.setSpan(new UnderlineSpan(), 114, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置点击事件
		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// 添加点击事件后的动作
				Intent intent = new Intent();
				Constants.webView_URL="https://www.vendor-site.example/content_21.html";//跳转隐私政策页
				intent.setClass(Agreement_Activity.this, User_WebView_Activity.class);
				startActivityForResult(intent, 100186);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);//设置下划线
				ds.setColor(getResources().getColor(R.color.colorButton));
			}
		};
		spannableString.setSpan(clickableSpan2, 114, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//字体颜色处理
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorButton)), 114, 120,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;
	}

	/**
	 * @Description 重写onKeyUp（）方法 禁用back键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// For the back key, false is returned without calling super, so the default back handling
		// never runs; all other keys go to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		} // 让超类处理未捕获的keyCode
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * 禁用返回键的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
