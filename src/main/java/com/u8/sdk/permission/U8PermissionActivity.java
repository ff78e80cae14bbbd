/*
 * Gates startup on the user accepting a protocol version. onCreate compares the version stored
 * under versionKey with an integer fetched from the protocol URL, with ".html" swapped for
 * ".version". It shows a dialog that cannot be dismissed when that number is newer, or when
 * nothing was accepted and no number could be read; otherwise it moves on. Accepting stores the
 * version and launches the main activity by class name, while declining finishes and exits the
 * process.
 */
package com.u8.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.core.temp.R;
import com.u8.sdk.utils.StoreUtils;
import com.u8.sdk.utils.U8HttpUtils;

public class U8PermissionActivity extends Activity {
	
	/**
	 * A stored value of 0, the default, means no version has been accepted yet.
	 */
	private static final String versionKey = "u8_protocol_version";
	
	private void checkProtocolUpdate() {
		SDKParams params = U8SDK.getInstance().getSDKParams();
		final String protoUrl = params.getString("U8_PROTOCOL_URL");
		final int oldVersion = StoreUtils.getInt(this, versionKey, 0);
		if(protoUrl != null) {
			// For example, ".../proto.html" becomes ".../proto.version", whose body should be a
			// bare integer.
			String url = protoUrl.replace(".html", ".version");
			U8HttpUtils.httpGet(url, null, new U8HttpUtils.SuccessListener() {
				@Override
				public void onResponse(String result) {
					try {
						int ver = Integer.parseInt(result);
						// Stored 2 and remote 3 prompts and, on accept, stores 3; stored 3 and
						// remote 3 skips the prompt.
						if(oldVersion < ver) {
							showConfirmationPrompt(ver);
						} else {
							startNextActivity();
						}
					} catch (Exception e) {
						// An unparseable response prompts only first-time users, using version 1.
						if(oldVersion == 0) {
							showConfirmationPrompt(1);
						} else {
							startNextActivity();
						}
					}
				}
			}, error -> {
				// A failed request is handled the same way as an unparseable response.
				if(oldVersion == 0) {
					showConfirmationPrompt(1);
				} else {
					startNextActivity();
				}
			});
		} else {
			// With no protocol URL configured, only a user who has never accepted is prompted.
			if(oldVersion == 0) {
				showConfirmationPrompt(1);
			} else {
				startNextActivity();
			}
		}
	}

	private void showConfirmationPrompt(int ver) {
		View view = View.inflate(this, R.layout.u8_permission_dialog_layout, null);
		final SDKParams params = U8SDK.getInstance().getSDKParams();
		// Whether a EULA URL is configured decides the dialog title and whether the EULA link is
		// shown.
		boolean existEula = params.contains("U8_EULA_URL");
		TextView txt1 = view.findViewById(R.id.u8_permission_prompt);
		txt1.setText(R.string.u8_permission_confirm_txt1_update);
		View protoTv = view.findViewById(R.id.u8_protocol_addr);
		protoTv.setOnClickListener((View v) -> {
			Intent intent = new Intent(this, U8ProtocolActivity.class);
			intent.putExtra("title", getString(R.string.u8_permission_title));
			intent.putExtra("url", params.getString("U8_PROTOCOL_URL"));
			startActivity(intent);
		});
		TextView eulaTv = view.findViewById(R.id.u8_eula_addr);
		if(existEula) {
			eulaTv.setOnClickListener((View v) -> {
				Intent intent = new Intent(this, U8ProtocolActivity.class);
				intent.putExtra("title", getString(R.string.u8_end_user_license_title));
				intent.putExtra("url", params.getString("U8_EULA_URL"));
				startActivity(intent);
			});
		} else {
			eulaTv.setVisibility(View.GONE);
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(existEula ? R.string.u8_permission_eula_title : R.string.u8_permission_title)
				.setView(view)
				.setNegativeButton(R.string.u8_permission_confirm_cancel, (DialogInterface dialog1, int which) -> {
					this.finish();
					System.exit(0);
				})
				.setPositiveButton(R.string.u8_permission_confirm_ok, (DialogInterface dialog1, int which) -> {
					// The version is stored before moving on, so the next launch compares against
					// it.
					StoreUtils.putInt(this, versionKey, ver);
					this.startNextActivity();
				})
				.create();
		// Neither touching outside nor the back key may dismiss the dialog, since that would leave
		// neither button's path taken.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkProtocolUpdate();
	}
	
	private void startNextActivity() {
		try {
			// If this class cannot be loaded, the exception is swallowed and the activity still
			// finishes, so no screen is started.
			Class<?> mainActivity = Class.forName("com.dranonix.hmm.U8SdkMainActivity");
			this.startActivity(new Intent(this, mainActivity));
		} catch (Exception e) {
			//ignore
		}finally {
			// This runs in finally, so this activity is closed whether or not the launch
			// succeeded.
			this.finish();
		}
	}

}
