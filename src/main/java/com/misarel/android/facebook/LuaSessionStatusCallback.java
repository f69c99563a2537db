/*
 * Callback that receives a status text and an error message.
 */
package com.misarel.android.facebook;

public interface LuaSessionStatusCallback {
    public void onStatusChange(String status, String errorMsg);
}
