package com.misarel.gsp.android;

import android.content.Context;

import java.util.Locale;

/**
 * Device and app facts sent along with GSP requests.
 */
public class GspMetaInfo {

    private static Context appContext;

    private GspMetaInfo() {
    }

    /** Keeps the application context; called first by GspEnvironment.init. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The APK's versionName, "" when missing. */
    public static String getApkVersionName(Context context) {
        return GspEnvironment.getAppVersionName(context);
    }

    /** Country of the app's locale, e.g. "CN". */
    public static String getCountry() {
        return locale().getCountry();
    }

    /** Language of the app's locale, e.g. "zh". */
    public static String getLanguage() {
        return locale().getLanguage();
    }

    /** The app's configured locale; the default one before init. */
    @SuppressWarnings("deprecation")
    private static Locale locale() {
        if (appContext == null) {
            return Locale.getDefault();
        }
        return appContext.getResources().getConfiguration().locale;
    }
}
