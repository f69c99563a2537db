/*
 * Callback with three outcomes: success, cancel, or coded error.
 */
package com.misarel.android.utils;

public interface InvokeCallback {
    public void onSuccess(Object data);
    public void onCancel();
    public void onError(int num, String description);
}
