package com.misarel.gsp.android.base.net.http;

/**
 * Result of an HttpUtil request, called on the main thread.
 */
public interface HttpCallback {

    /** The response body of a 200 answer. */
    void onSuccess(String response);

    /**
     * @param errorCode the HTTP status, or -1 when no answer came
     * @param error     what went wrong
     * @param url       the requested url
     */
    void onError(int errorCode, String error, String url);
}
