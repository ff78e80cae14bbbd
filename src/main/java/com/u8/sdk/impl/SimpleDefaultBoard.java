/*
 * Answers every IBoard ad call by writing a fixed debug message through tip and returning; no ad
 * is loaded or shown, and no listener passed in is ever called back, so code waiting on a listener
 * event gets none.
 */
package com.u8.sdk.impl;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.u8.sdk.IBoard;
import com.u8.sdk.board.IBoardListener;
import com.u8.sdk.board.INativeBoardListener;
import com.u8.sdk.board.IRewardVideoBoardListener;
import com.u8.sdk.board.IRewardedBoardListener;
import com.u8.sdk.board.NativeBoardData;

import java.util.List;

public class SimpleDefaultBoard implements IBoard {

    @Override
    public boolean isSupportMethod(String methodName) {
        // Nothing is checked, so every method name, null included, is reported as supported.
        return true;
    }

    @Override
    public void showV(IBoardListener listener) {
        tip("调用[展示视频广告]接口成功");
    }

    @Override
    public void showP(IBoardListener listener) {
        tip("调用[展示插屏广告]接口成功");
    }

    @Override
    public void showB(final int position, IBoardListener listener) {
        tip("调用[展示Banner广告]接口成功");
    }

    @Override
    public void showB(final ViewGroup adContainer, IBoardListener listener) {
        tip("调用[展示Banner广告]接口成功");
    }

    @Override
    public void showS(IBoardListener listener) {
        tip("调用[展示开屏广告]接口成功");
    }

    @Override
    public void loadR(String ext, int orientation, IRewardedBoardListener listener) {
        tip("调用[加载激励视频广告]接口成功");
    }

    @Override
    public void showR(String ext, int orientation, IRewardVideoBoardListener listener) {
        tip("调用[展示激励视频广告]接口成功");
    }


    @Override
    public void loadN(Activity activity, INativeBoardListener listener) {
        tip("调用[加载本地广告]接口成功");
    }

    @Override
    public boolean bind(Activity activity, NativeBoardData nativeBoardData, ViewGroup containerView, List<View> clickViews, View actionView, IBoardListener listener){
        tip("调用[展示本地广告]接口成功");
        // Reports a successful bind although containerView, clickViews and actionView are never
        // touched.
        return true;
    }

    private void tip(String tip){
        // Every message uses the tag U8SDK at debug level, so filtering logcat by that tag shows
        // each call.
        Log.d("U8SDK", tip);
    }
}
