/*
 * Implements the CUSTOMERSUPPORT module as a singleton that remembers the latest game user id and
 * opens FeedbackActivity. FeedbackActivity reads that id back through getGameUserId when it sends.
 */
package com.misarel.gsp.android.customersupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.misarel.gsp.android.GspModule;
import com.misarel.gsp.android.exception.GspException;

/**
 * CUSTOMERSUPPORT module: the feedback screen.
 */
public class GspCustomerSupportAgent implements GspModule {

    private static final String LOG_TAG = GspCustomerSupportAgent.class.getName();

    private static GspCustomerSupportAgent instance = new GspCustomerSupportAgent();

    /**
     * Overwritten on each setGameUserId call and left untouched by init.
     */
    private String gameUserId;

    private GspCustomerSupportAgent() {
    }

    public static GspCustomerSupportAgent getInstance() {
        return instance;
    }

    @Override
    public void init(Context context) throws GspException {
        Log.i(LOG_TAG, "module init");
    }

    @Override
    public void setGameUserId(String gameUserId) throws GspException {
        this.gameUserId = gameUserId;
    }

    /** The id sent with feedback, null until set. */
    String getGameUserId() {
        return gameUserId;
    }

    /** Opens the feedback screen over activity. */
    public void showJiraFeedbackMainActivity(Activity activity) {
        // activity must not be null; starting from an activity places the feedback screen in the
        // caller's task.
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
