/*
 * Reads both extras once in onCreate. The page loads into the layout's WebView after the back
 * control has been wired to finish.
 */
package com.u8.sdk.permission;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.u8.sdk.core.temp.R;

/**
 * Shows the page at extra "url" under the title in extra "title"; the back button closes it.
 */
public class U8ProtocolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.u8_protocol_webview);
		TextView title = findViewById(R.id.u8_p_title);
		// A missing extra gives null, which TextView shows as an empty title.
		title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.u8_p_back).setOnClickListener(v -> finish());
		WebView webView = findViewById(R.id.u8_p_webprotocol);
		// Links inside the page stay in this view instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

}
