/*
 * Reports payment outcomes to the server as fire-and-forget GET requests, one background thread
 * per call, so dc never blocks or throws to its caller.
 */
package com.misarel.gsp.android.payment.dc;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Records payment outcomes on the GSP server.
 */
public class PaymentTrack {

    private static final String LOG_TAG = PaymentTrack.class.getName();
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10000;

    private final String host;
    private final String gameId;

    /**
     * @param host the payment host, ending in "/"
     */
    public PaymentTrack(Activity activity, String host, String gameId) {
        this.host = host;
        this.gameId = gameId;
    }

    /** GETs host + "paymenttrack/" + gameId + "?" + query on a background thread; failures are logged. */
    public void dc(String query) {
        if (host == null) {
            Log.e(LOG_TAG, "no payment host, not tracked: " + query);
            return;
        }
        // The query is appended as given, so it must already be URL-encoded; e.g. host "h/",
        // gameId "g" and query "s=1" give "h/paymenttrack/g?s=1".
        final String url = host + "paymenttrack/" + gameId + "?" + query;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setConnectTimeout(TIMEOUT);
                        conn.setReadTimeout(TIMEOUT);
                        // Reading the status code is what sends the request; the response body is
                        // never read.
                        int code = conn.getResponseCode();
                        Log.i(LOG_TAG, "track " + code + ": " + url);
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Log.e(LOG_TAG, "track failed: " + url, e);
                }
            }
        }, "PaymentTrack");
        // A daemon thread, so a pending report does not keep the process alive.
        t.setDaemon(true);
        t.start();
    }
}
