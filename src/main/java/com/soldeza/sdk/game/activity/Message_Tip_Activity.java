/*
 * Shows a tip dialog that either closes or opens Visitor_Activity, forwarding the name extra it
 * was started with. It stays open after Visitor_Activity starts, and other screens can close the
 * latest instance through the static onfinish.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.TfyUtil;

public class Message_Tip_Activity extends BaseActivity {

    static Activity activity;

    ImageView back;
    Button btn_bind;
    String name;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.vister_tip_back){
                finish();
            }else if(v.getId() == R.id.btn_bind_sure){
                Intent intent = new Intent();
                // name is whatever the starting Intent carried under "name", or null without it,
                // and is passed on unchanged.
                intent.putExtra("name",name);
                intent.setClass(Message_Tip_Activity.this, Visitor_Activity.class);
                startActivity(intent);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_tip);
        TfyUtil.getInstance(this).setWindow(this,0.9,0.45);
        name = getIntent().getStringExtra("name");
        activity = this;
        initView();
    }
    public void initView(){
        back = findViewById(R.id.vister_tip_back);
        back.setOnClickListener(onClickListener);
        btn_bind = findViewById(R.id.btn_bind_sure);
        btn_bind.setOnClickListener(onClickListener);
    }

    public static void onfinish(){
        if (activity!=null){
            activity.finish();
        }
    }
}
