package com.dranonix.hmm;

import android.app.Activity;
import android.os.Bundle;

import com.u8.sdk.U8SDK;

/**
 * The game's main activity: starts the SDK and hands its lifecycle to U8SDK.
 */
public class U8SdkMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U8SdkCenter.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        U8SDK.getInstance().onDestroy();
    }
}
