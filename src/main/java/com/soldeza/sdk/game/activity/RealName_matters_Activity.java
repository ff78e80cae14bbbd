/*
 * Shows the real-name notes screen in a resized window; its back control finishes it, and the
 * static reference lets onfinish close the latest instance from other code.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.TfyUtil;

public class RealName_matters_Activity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate and never cleared here, so it keeps the last created instance.
     */
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matters);
        activity=this;
        TfyUtil.getInstance(activity).setWindow(activity,0.9,0.45);
        findViewById(R.id.metters_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.metters_back){
            finish();
        }
    }

    public static void onfinish(){
        if (activity!=null) {
            activity.finish();
        }
    }
}
