/*
 * Implements the DC module as a singleton that remembers the game user id and posts data-centre
 * records to the server's /dc path. A record method builds a parameter map, taking the app id from
 * GspMetaHive and the user id from the singleton, then passes it to send. send resolves the URL
 * and fires HttpUtil.asyncPost, and the outcome is only logged.
 */
package com.misarel.gsp.android.dc;

import android.content.Context;
import android.util.Log;

import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspModule;
import com.misarel.gsp.android.base.net.http.HttpCallback;
import com.misarel.gsp.android.base.net.http.HttpUtil;
import com.misarel.gsp.android.exception.GspException;

import java.util.HashMap;
import java.util.Map;

/**
 * DC module: sends data-centre records to the GSP server.
 */
public class GspDcAgent implements GspModule {

    private static final String LOG_TAG = GspDcAgent.class.getName();

    private static GspDcAgent instance = new GspDcAgent();

    private String gameUserId;

    private GspDcAgent() {
    }

    public static GspDcAgent getInstance() {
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

    /**
     * Record 89: the player opened the app from a push notification of task taskId.
     * Posts _ac_type=89, task_id, app_id and user_id (when set) to server + "/dc".
     */
    public static void dcOnclickNotification_89(Context context, String taskId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_ac_type", "89");
        params.put("task_id", taskId);
        // Null before GspMetaHive is initialised, in which case HttpUtil sends it as app_id=.
        params.put("app_id", GspMetaHive.getInstance().getGspAppId());
        // user_id is left out, rather than sent empty, until setGameUserId supplies a non-null id.
        if (instance.gameUserId != null) {
            params.put("user_id", instance.gameUserId);
        }
        send(context, params);
    }

    private static void send(Context context, final Map<String, String> params) {
        String url;
        try {
            // With no server address the record is logged and dropped; nothing queues it for
            // later.
            url = GspEnvironment.getInstance().getServerAddress() + "/dc";
        } catch (GspException e) {
            Log.e(LOG_TAG, "dc record not sent: " + e.getMessage());
            return;
        }
        HttpUtil.asyncPost(context, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(LOG_TAG, "dc record sent: " + params);
            }

            @Override
            public void onError(int errorCode, String error, String url) {
                Log.e(LOG_TAG, "dc record failed: " + errorCode + " " + error);
            }
        }, url, params);
    }
}
