package com.misarel.poseidon;

import android.util.Log;

/**
 * Logging switch for the app. Info lines are written only when enabled; errors always are.
 */
public class LogUtils {
    private static final String TAG = "Poseidon";
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
