/*
 * Stand-in for the UC game SDK (billing and sign-in service, not served by any registry):
 * the static calls the game makes for the SDK's current activity, its float button and its
 * release. The state is public so tests can read it.
 */
package cn.uc.gamesdk.jni;

import android.app.Activity;

public class UCGameSdk {
    /** The activity the SDK draws over; null before setCurrentActivity and after exitSDK. */
    public static Activity currentActivity;
    /** The float button shows over the current activity until destroyFloatButton. */
    public static boolean floatButtonShown;
    /** True once exitSDK released the SDK; setCurrentActivity clears it. */
    public static boolean exited;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        floatButtonShown = true;
        exited = false;
    }

    public static void destroyFloatButton() {
        floatButtonShown = false;
    }

    public static void exitSDK() {
        currentActivity = null;
        exited = true;
    }
}
