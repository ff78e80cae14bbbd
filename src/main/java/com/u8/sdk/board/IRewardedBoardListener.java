/*
 * Standalone rewarded-video callbacks in which load success passes the RewardedVideoBoard, whose
 * show(Activity) displays it, and rewards are reported.
 */
package com.u8.sdk.board;

public interface IRewardedBoardListener {
    /**
     * 关闭广告
     */
    void onSkip();

    void onClicked();

    void onShow();

    /**
     * 加载成功
     */
    void onLoaded(RewardedVideoBoard board);

    /**
     * 加载失败
     */
    void onFailed(int code, String msg);

    /**
     * 获取奖励
     */
    void onReward(String rewardName, int amount);

    /**
     * 广告关闭
     */
    void onClosed();


}
