/*
 * Reads and writes account values through the running YanhuangActivity's preferences, with typed
 * getters that return fixed defaults for missing keys. A fresh install therefore reports the
 * new-user flag as "true" until setNewUserFlag stores "false".
 */
package com.misarel.xiawang.uc;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stores account values in the "Account" preferences in private mode. Each setter
 * commits synchronously.
 */
public class UserInfoSaver {
    private static final String LOG_TAG = "UserInfoSaver";
    private static final String NEWUSER = "newUser";

    private YanhuangActivity proxy;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Reads YanhuangActivity.getInstance(), so it must only be constructed after that activity's
     * onCreate has set the instance; before that the call on proxy throws NullPointerException.
     */
    public UserInfoSaver() {
        proxy = YanhuangActivity.getInstance();
        preferences = proxy.getSharedPreferences("Account", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setNewUserFlag() {
        Log.i(LOG_TAG, "setNewUserFlag: false");
        editor.putString(NEWUSER, "false");
        editor.commit();
    }

    /**
     * Returns the text "true" or "false", not a boolean; "true" means the flag has never been
     * written.
     */
    public String getNewUserFlag() {
        return preferences.getString(NEWUSER, "true");
    }

    /**
     * A missing key and a stored empty string both come back as "".
     */
    public String getString(String key) {
        Log.i(LOG_TAG, "get string: " + key + "-" + preferences.getString(key, ""));
        return preferences.getString(key, "");
    }

    /**
     * A null value is logged and dropped, so an existing entry under the key stays unchanged
     * rather than being cleared.
     */
    public void setString(String key, String value) {
        if (value == null) {
            Log.e(LOG_TAG, "set string error, value is null!");
            return;
        } else {
            Log.i(LOG_TAG, "set string: " + key + "-" + value);
        }

        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent one.
     */
    public int getInteger(String key) {
        return preferences.getInt(key, -1);
    }

    public void setInteger(String key, int value) {
        Log.i(LOG_TAG, "set int: " + key + "-" + value);
        editor.putInt(key, value);
        editor.commit();
    }
}
