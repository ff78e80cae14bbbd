/*
 * Board callbacks, plus one that delivers the loaded native ad's content.
 */
package com.u8.sdk.board;

public interface INativeBoardListener extends IBoardListener{
    void onNativeLoaded(NativeBoardData data);
}
