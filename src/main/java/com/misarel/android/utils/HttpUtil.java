/*
 * Fetches a URL with a blocking GET and returns its body as UTF-8 text, turning any status outside
 * 2xx into an IOException.
 */
package com.misarel.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class HttpUtil {
    /**
     * Connect and read timeout in milliseconds, so each phase waits at most 10 seconds.
     */
    private static final int TIMEOUT = 10000;

    /**
     * GETs url and returns the body (UTF-8). A status outside 2xx or a network failure throws
     * IOException.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            // A 204 passes and yields its body, while a 404 throws here before any body is read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return IOUtils.toString(in, "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
