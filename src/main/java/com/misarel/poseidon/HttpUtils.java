package com.misarel.poseidon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads for the APK upgrade and the CI bundle.
 */
public class HttpUtils {

    public interface ProgressListener {
        /**
         * total is -1 when the server sends no Content-Length.
         */
        void update(long downloaded, long total);
    }

    /**
     * GETs url into file, telling the listener (may be null) after each chunk. Any status other
     * than 200 throws IOException; a partly written file is then deleted.
     */
    public static void downloadFromUrl(String url, String file, ProgressListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        boolean done = false;
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long downloaded = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        downloaded += n;
                        if (listener != null) {
                            listener.update(downloaded, total);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            done = true;
        } finally {
            conn.disconnect();
            if (!done) {
                new File(file).delete();
            }
        }
    }
}
