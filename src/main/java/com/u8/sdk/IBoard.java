/*
 * Each show or load method takes its own listener for that ad's outcome. As an IPlugin, each
 * implementation also answers isSupportMethod.
 */
package com.u8.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.u8.sdk.board.IBoardListener;
import com.u8.sdk.board.INativeBoardListener;
import com.u8.sdk.board.IRewardVideoBoardListener;
import com.u8.sdk.board.IRewardedBoardListener;
import com.u8.sdk.board.NativeBoardData;

import java.util.List;

/**
 * An ad plugin: video, interstitial, banner, splash, rewarded video and native ads.
 */
public interface IBoard extends IPlugin {

    void showV(IBoardListener listener);

    void showP(IBoardListener listener);

    /**
     * The two showB overloads place a banner either by an int position or inside a container the
     * caller supplies.
     */
    void showB(int position, IBoardListener listener);

    void showB(ViewGroup adContainer, IBoardListener listener);

    void showS(IBoardListener listener);

    /**
     * loadR and showR both take ext and orientation, each with its own listener type.
     */
    void loadR(String ext, int orientation, IRewardedBoardListener listener);

    void showR(String ext, int orientation, IRewardVideoBoardListener listener);

    void loadN(Activity activity, INativeBoardListener listener);

    boolean bind(Activity activity, NativeBoardData nativeBoardData, ViewGroup containerView, List<View> clickViews,
            View actionView, IBoardListener listener);
}
