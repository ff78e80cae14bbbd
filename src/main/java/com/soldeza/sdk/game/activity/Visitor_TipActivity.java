/*
 * Shows a prompt offering to bind a phone to a visitor account. Confirm opens Visitor_Activity
 * with the same name extra while this screen stays underneath, and back just finishes it. The
 * static activity reference lets Visitor_Activity close it after a successful bind or from its
 * close button.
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

/**
 *游客账号绑定手机号提示
 */

public class Visitor_TipActivity extends BaseActivity {
    String name;
    ImageView back;
    Button btn_bind;
    /**
     * Most recently created instance until it is destroyed, used by onfinish().
     */
    static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_tip);

        TfyUtil.getInstance(this).setWindow(this, 0.9, 0.45);

        name=getIntent().getStringExtra("name");
        activity = this;
        initView();
        
    }

     public void initView() {
        back=findViewById(R.id.vister_tip_back);
        back.setOnClickListener(onClickListener);

        btn_bind=findViewById(R.id.btn_bind_sure);
        btn_bind.setOnClickListener(onClickListener);
     }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.vister_tip_back){
                finish();
            }else if (v.getId()==R.id.btn_bind_sure){
                // This screen is not finished here; it stays until back, Visitor_Activity's close
                // button or a successful bind ends it.
                Intent intent=new Intent();
                intent.putExtra("name",name);
                intent.setClass(Visitor_TipActivity.this,Visitor_Activity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if still pointing here, so an older instance's destruction cannot drop a
        // newer one.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Finishes the last created instance unless it has been destroyed. Otherwise nothing happens.
     */
    public static void onfinish(){
        if (activity!=null){
            activity.finish();
        }
    }
}
