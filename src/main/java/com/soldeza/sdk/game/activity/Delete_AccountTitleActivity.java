/*
 * Shows the account-deletion notice in a dialog as soon as this activity is created. Choosing
 * confirm opens DeleteAccount_Activity and closes this screen, while choosing cancel only closes
 * it. The dialog is the only thing this activity shows.
 */
package com.soldeza.sdk.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.soldeza.sdk.game.base.BaseActivity;

/**
 * @DESCRIPTION 注销账号初始页弹窗
 */
public class Delete_AccountTitleActivity extends BaseActivity {
    /**
     * Builds and shows the dialog right away. setCancelable(false) means the back key and taps
     * outside the dialog do not close it, so the user has to choose one of the two buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlertDialog 通用提示弹窗
        new AlertDialog.Builder(this)
                .setTitle("用户帐号注销须知")
                .setMessage("【重要】在你注销你的用户帐号之前，请充分阅读、理解并同意下列事项：\n" +
                        "一、【特别提示】\n" +
                        "1.注销用户帐号为不可恢复的操作，注销用户帐号后你将再无法使用本用户帐号，无法找回包括但不限于你的账号、角色、充值、消费等的任何内容或信息，即使你使用相同的手机号码再次注册并使用帐号。\n" +
                        "2.请你确保你所申请注销的用户帐号是你本人依照相关协议以及规则注册提供给你使用的帐号。\n" +
                        "3.建议你在注销用户帐号前自行备份帐号相关的信息，并确认与本帐号相关的所有服务及事宜均已进行妥善处理。\n" +
                        "4.注销完成后，将删除你的个人信息或对其进行匿名化处理（法律另有规定的除外）。\n" +
                        "二、对你注销用户帐号的决定深表遗憾。如果你仍决定继续进行帐号注销，你的帐号需同时满足以下条件：\n" +
                        "1.帐号处理安全且正常状态，帐号处于正常使用状态，无被盗风险。\n" +
                        "2.帐号财产已结清，没有未完成或存在争议的服务，本帐号及通过本帐号接入的第三方中没有未完成或存在争议的服务。\n" +
                        "3.帐号权限解除：帐号已经解除与其他号、其他第三产品、网站授权登录或绑定关系。\n" +
                        "4.帐号无任何未结争议纠纷，包括投诉举报或者被投诉举报。\n" +
                        "三、用户帐号注销后，你将无法登录、使用本帐号，也无法找回本用户帐号及帐号相关的任何内容或信息，包括但不限于：\n" +
                        "1.个人已提交的身份信息、帐号信息等。\n" +
                        "2.包括但不限于已经进行的游戏、角色、充值、消费等内容数据。\n" +
                        "3.通过本帐号使用、授权登录或绑定本帐号后使用的或第三方服务的相关记录将无法找回。你将无法登录、使用上述服务，通过上述服务曾获得的资产或虚拟权益等财产性利益视为你同意放弃，将无法继续使用。你理解并同意，我们将无法协助你恢复上述服务。\n" +
                        "4.帐号内的实名认证信息、资产信息、交易记录等将被作废删除。\n" +
                        "5.请确认本帐号内无任何资产或虚拟权益，你曾获得的资产、虚拟权益等财产性质权益视为你同意放弃，将无法继续使用。你理解并同意，你将放弃本帐号的资产或权益，我们无法协助你恢复上述服务，也无法找回帐号相关的内容或信息。\n" +
                        "四、本帐号注销将导致终止为你提供服务，注销本帐号并不代表本帐号注销前的帐号行为或相关责任得到豁免或减免。\n" +
                        "五、在你的帐号注销期间，如果你的帐号涉及争议纠纷，包括但不限于：投诉、举报、诉讼、仲裁等，你理解并同意，我们有权自行决定是否终止本帐号的注销而无需另行得到你的同意。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Confirm path: the user has accepted the terms, so the next step of the
                    // deletion flow starts here.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        Intent intent = new Intent();
                        // The explicit target class is the screen that carries out the account
                        // deletion.
                        intent.setClass(Delete_AccountTitleActivity.this, DeleteAccount_Activity.class);
                        startActivity(intent);
                        // Finishing here means going back from the deletion screen skips this
                        // notice. finish() only schedules teardown, so the dismiss() after it
                        // still runs.
                        finish();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // Cancel path: it closes the notice without opening anything else and
                        // returns to whichever screen launched this activity.
                        finish();
                        dialogInterface.dismiss();
            }
        }).show();
    }
}
