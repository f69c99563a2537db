/*
 * Sends form-encoded POSTs to the GSP server off the main thread and hands the outcome back on the
 * main thread. Each asyncPost call opens a new daemon thread, writes the body built by encodeForm,
 * reads the reply, and then posts exactly one callback through a Handler bound to the main looper,
 * so callers may touch views inside it. Only a 200 counts as success; any other status or an
 * IOException becomes onError.
 */
package com.misarel.gsp.android.base.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP requests to the GSP server.
 */
public class HttpUtil {

    private static final String LOG_TAG = "GspHttpUtil";
    /**
     * Applies to both connect and read, so a server that stays silent for 10 seconds ends in
     * onError with -1.
     */
    private static final int TIMEOUT = 10000;

    private HttpUtil() {
    }

    /**
     * Posts params as a UTF-8 form on a background thread. The callback runs on the main thread:
     * onSuccess with the body of a 200 answer, else onError with the status (-1 when no answer).
     * A null value is sent as "".
     */
    public static void asyncPost(Context context, final HttpCallback callback, final String url,
                                 final Map<String, String> params) {
        // Built on the calling thread but bound to the main looper, so it works even when
        // asyncPost is called from a background thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless a status line arrives, and the catch resets it, so an exception
                // thrown after the status was read still reports -1.
                int code = -1;
                String body = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setConnectTimeout(TIMEOUT);
                        conn.setReadTimeout(TIMEOUT);
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(encodeForm(params).getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                        code = conn.getResponseCode();
                        // Only 200 reads a body; any other status, 204 included, goes to onError
                        // with a message such as "HTTP 404 Not Found".
                        if (code == HttpURLConnection.HTTP_OK) {
                            InputStream in = conn.getInputStream();
                            try {
                                body = IOUtils.toString(in, "UTF-8");
                            } finally {
                                in.close();
                            }
                        } else {
                            error = "HTTP " + code + " " + conn.getResponseMessage();
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Log.e(LOG_TAG, "post failed: " + url, e);
                    code = -1;
                    error = e.toString();
                }
                final int fCode = code;
                final String fBody = body;
                final String fError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The branch is chosen by a non-null body, so a 200 with an empty body
                        // still calls onSuccess with "".
                        if (fBody != null) {
                            callback.onSuccess(fBody);
                        } else {
                            callback.onError(fCode, fError, url);
                        }
                    }
                });
            }
        }, "GspHttpPost");
        // A daemon thread, so a pending request never keeps the process alive.
        t.setDaemon(true);
        t.start();
    }

    /** k1=v1&k2=v2, URL-encoded as UTF-8. */
    static String encodeForm(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        // A null map produces an empty body rather than an exception.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value becomes "", so {a=null, b="x y"} encodes as a=&b=x+y, with pairs in
                // the map's iteration order.
                String v = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(v, "UTF-8"));
            }
        }
        return sb.toString();
    }
}
