package com.soldeza.sdk.game.activity;

/**
 * The account centre's pages (license, privacy, personal information): the same screen as
 * User_WebView_Activity, showing Constants.webView_URL.
 */
public class Community_Web_Activity extends User_WebView_Activity {
}
