/*
 * Shows a name passed by the caller, links to the user agreement in User_WebView_Activity, and
 * lets the player enter only after ticking the checkbox. On entry it returns RESULT_OK to the
 * caller and closes.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;

public class KsloginActivity extends BaseActivity {
    TextView xieyi_text,text;
    Button btn_jryx;
    CheckBox check;
    String name ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kslogin);
        // The name comes from the "name" intent extra and is shown as it is.
        name=getIntent().getStringExtra("name");
        initView();


    }

    private void initView() {
        xieyi_text = findViewById(R.id.xieyi_text);
        text = findViewById(R.id.text);
        text.setText(name);
        btn_jryx=findViewById(R.id.btn_jryx);
        check=findViewById(R.id.check);
        xieyi_text.setOnClickListener(onClickListener);
        btn_jryx.setOnClickListener(onClickListener);


    }


    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id=view.getId();
            Intent intent=new Intent();
            if (id == R.id.xieyi_text) {
                    intent.setClass(KsloginActivity.this,User_WebView_Activity.class);
                    startActivity(intent);
            } else if (id == R.id.btn_jryx) {
                    // If the box is unticked, a toast asks the user to tick it and the screen
                    // stays open.
                    if(check.isChecked()){
                        loginSuccess(Constants.TFYuserid);
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.go_to_check), Toast.LENGTH_SHORT).show();

                    }
            }

        }
    };

    /**
     * The result intent carries an empty Bundle, so the caller learns only RESULT_OK.
     */
    private void loginSuccess(String userId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

}
