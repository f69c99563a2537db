/*
 * Stand-in for the Cocos2d-x engine's GL surface view (the engine ships with the game, not with
 * this repository): a plain focusable view. The text the game's focused text field holds lives
 * here in Java instead of in the native engine. openIMEKeyboard, which the game calls to start
 * text input, shows the edit overlay and focuses its mediator.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView sInstance;

    private final StringBuilder mContentText = new StringBuilder();
    private View mOverlay;
    private Cocos2dxEditMediator mMediator;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        sInstance = this;
    }

    void setEditOverlay(View overlay, Cocos2dxEditMediator mediator) {
        mOverlay = overlay;
        mMediator = mediator;
    }

    /** Shows the edit overlay of the last surface view made and focuses its mediator. */
    public static void openIMEKeyboard() {
        Cocos2dxGLSurfaceView view = sInstance;
        if (view == null || view.mOverlay == null) {
            return;
        }
        view.mOverlay.setVisibility(View.VISIBLE);
        view.mMediator.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view.mMediator, 0);
        }
    }

    public String getContentText() {
        return mContentText.toString();
    }

    /** Removes the last character, if any. */
    public void deleteBackward() {
        if (mContentText.length() > 0) {
            mContentText.deleteCharAt(mContentText.length() - 1);
        }
    }

    public void insertText(String text) {
        mContentText.append(text);
    }
}
