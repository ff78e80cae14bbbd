/*
 * Callback contract for an ad's lifecycle: load success or failure, display, click, skip and
 * close.
 */
package com.u8.sdk.board;

public interface IBoardListener {
    /**
     * 关闭广告
     */
    void onSkip();

    void onClicked();

    void onShow();

    /**
     * 加载成功
     */
    void onLoaded();

    /**
     * 加载失败
     */
    void onFailed(int code, String msg);

    /**
     * 广告关闭
     */
    void onClosed();


}
