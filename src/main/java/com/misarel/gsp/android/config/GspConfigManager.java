package com.misarel.gsp.android.config;

import android.content.Context;
import android.util.Log;

import com.misarel.gsp.android.CallbackGetConfigInfo;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.base.net.http.HttpCallback;
import com.misarel.gsp.android.base.net.http.HttpUtil;
import com.misarel.gsp.android.exception.GspException;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads which modules the app has config for: from the GSP server, or from the asset
 * gsp_config.json when GspEnvironment.isReadRemoteJsonConfigInfo() is false.
 * Both hold {"modules":["PAYMENT","DC",...]}.
 */
public class GspConfigManager {

    private static final String LOG_TAG = GspConfigManager.class.getName();
    /** config file in assets */
    public static final String LOCAL_CONFIG_FILE = "gsp_config.json";

    private static GspConfigManager instance = new GspConfigManager();

    private GspConfigManager() {
    }

    public static GspConfigManager getInstance() {
        return instance;
    }

    /**
     * Reports every named module as a success. When the server cannot be reached, every module
     * fails with NET_ERROR; an unreadable config fails every module with UNKNOWN. The remote
     * answer arrives on the main thread; the local file is read at once.
     */
    public void init(Context context, final CallbackGetConfigInfo callback) throws GspException {
        if (!GspEnvironment.isReadRemoteJsonConfigInfo()) {
            String json;
            try {
                InputStream in = context.getAssets().open(LOCAL_CONFIG_FILE);
                try {
                    json = IOUtils.toString(in, "UTF-8");
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "unable to read " + LOCAL_CONFIG_FILE, e);
                failAll(callback, GspErrorCode.UNKNOWN, e.toString());
                return;
            }
            handleConfig(json, callback);
            return;
        }
        String appId = GspMetaHive.getInstance().getGspAppId();
        String url = GspEnvironment.getInstance().getServerAddress() + "/config/" + appId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        HttpUtil.asyncPost(context, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                handleConfig(response, callback);
            }

            @Override
            public void onError(int errorCode, String error, String url) {
                Log.e(LOG_TAG, "config request failed: " + errorCode + " " + error);
                failAll(callback, GspErrorCode.NET_ERROR, error);
            }
        }, url, params);
    }

    private void handleConfig(String json, CallbackGetConfigInfo callback) {
        JSONArray modules;
        try {
            modules = new JSONObject(json).getJSONArray("modules");
        } catch (JSONException e) {
            Log.e(LOG_TAG, "bad module config: " + json, e);
            failAll(callback, GspErrorCode.UNKNOWN, "bad module config: " + json);
            return;
        }
        for (int i = 0; i < modules.length(); i++) {
            String name = modules.optString(i);
            GspEnvironment.GspModuleId id;
            try {
                id = GspEnvironment.GspModuleId.valueOf(name);
            } catch (IllegalArgumentException e) {
                // A module this SDK does not know is skipped.
                Log.w(LOG_TAG, "unknown module in config: " + name);
                continue;
            }
            callback.onSuccessModuleConfig(id);
        }
    }

    private void failAll(CallbackGetConfigInfo callback, GspErrorCode code, String message) {
        for (GspEnvironment.GspModuleId id : GspEnvironment.GspModuleId.values()) {
            callback.onFailureModuleConfig(id, code, message);
        }
    }
}
