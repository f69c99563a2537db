package com.misarel.android.bridging;

import android.app.Activity;

import java.util.Locale;

/**
 * Holds the game activity for the bridges the game calls over JNI.
 */
public class AndroidSystemProxy {
    private static final AndroidSystemProxy instance = new AndroidSystemProxy();

    private volatile Activity activity;

    public static AndroidSystemProxy getInstance() {
        return instance;
    }

    private AndroidSystemProxy() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The installer package Android recorded for this app, null when none was recorded or no
     * activity is set yet.
     */
    @SuppressWarnings("deprecation")
    public String getAppSrc() {
        Activity act = activity;
        if (act == null) {
            return null;
        }
        return act.getPackageManager().getInstallerPackageName(act.getPackageName());
    }
}
