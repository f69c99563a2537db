/*
 * Loads start-up switches and service settings from the app's Android resources into static
 * fields, and hands them out through static getters. Nothing is read until init(Context) runs, so
 * until then every boolean getter returns false and every string getter returns null. Each getter
 * returns the value captured by the most recent init call. Later resource changes are not seen
 * until init is called again.
 */
package com.misarel.xiawang.uc;

import android.content.Context;
import android.content.res.Resources;

public class StartupConfig {
    private static boolean breakpadEnabled;
    private static boolean logEnabled;
    private static boolean cIServiceEnabled;
    private static boolean luaDebuggerEnabled;
    private static boolean externalLibLoaderEnabled;
    private static boolean logServiceEnabled;
    private static boolean logServiceUploadEnabled;
    private static String logUploadUrl;
    private static String cIServiceUrl;
    private static String dcUrl;
    private static String dcUniqueKey;
    private static String platFormId;
    private static String CHANNEL_ID;
    private static String CHANNEL_SIGN;

    /**
     * Must run before any getter is used, for example from the application or launcher start-up,
     * since YanhuangActivity.onCreate reads isCIServiceEnabled. Each lookup goes through
     * Resources, so a missing resource id throws Resources.NotFoundException and leaves the later
     * fields unset.
     */
    public static void init(Context context) {
        Resources res = context.getResources();
        breakpadEnabled = res.getBoolean(R.bool.BreakpadEnabled);
        logEnabled = res.getBoolean(R.bool.LogEnabled);
        cIServiceEnabled = res.getBoolean(R.bool.CIServiceEnabled);
        luaDebuggerEnabled = res.getBoolean(R.bool.LuaDebuggerEnabled);
        externalLibLoaderEnabled = res.getBoolean(R.bool.ExternalLibLoaderEnabled);
        logServiceEnabled = res.getBoolean(R.bool.LogServiceEnabled);
        logServiceUploadEnabled = res.getBoolean(R.bool.LogServiceUploadEnabled);
        logUploadUrl = res.getString(R.string.LogUploadUrl);
        cIServiceUrl = res.getString(R.string.CIServiceUrl);
        dcUrl = res.getString(R.string.DcUrl);
        dcUniqueKey = res.getString(R.string.DcUniqueKey);
        platFormId = res.getString(R.string.PlatFormID);

        // The channel id and sign are read last, from the same resources as the other values, and
        // are exposed through getChannelID and getChannelSign.
        CHANNEL_ID = res.getString(R.string.CHANNEL_ID);
        CHANNEL_SIGN = res.getString(R.string.CHANNEL_SIGN);
    }

    public static boolean isBreakpadEnabled() {
        return breakpadEnabled;
    }
    public static boolean isLogEnabled() {
        return logEnabled;
    }
    public static boolean isCIServiceEnabled() {
        return cIServiceEnabled;
    }
    public static boolean isLuaDebuggerEnabled() {
        return luaDebuggerEnabled;
    }
    public static boolean isExternalLibLoaderEnabled() {
        return externalLibLoaderEnabled;
    }
    public static boolean isLogServiceEnabled() {
        return logServiceEnabled;
    }
    public static boolean isLogServiceUploadEnabled() {
        return logServiceUploadEnabled;
    }
    public static String getLogUploadUrl() {
        return logUploadUrl;
    }
    public static String getCIServiceUrl() {
        return cIServiceUrl;
    }
    public static String getDcUrl() {
        return dcUrl;
    }
    public static String getDcUniqueKey() {
        return dcUniqueKey;
    }
    /**
     * Exposes the PlatFormID string resource under the differently cased name getPlatformID.
     */
    public static String getPlatformID() {
        return platFormId;
    }
    public static String getChannelID() {
        return CHANNEL_ID;
    }
    public static String getChannelSign() {
        return CHANNEL_SIGN;
    }
}
