package com.misarel.android.utils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * MainActivityHolder holds the MainActivity when it is initialized.
 * It can be used if we need the MainActivity to perform operations
 * which need to be called in main thread like showing a dialog
 * or showing a toast.
 */
public class MainActivityHolder {
    /**
     * Null until setActivity is called. The field is public, so any code can read or replace it.
     */
    public static Cocos2dxActivity ACTIVITY;

    public static void setActivity(Cocos2dxActivity act){
        ACTIVITY = act;
    }
}
