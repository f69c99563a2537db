package com.misarel.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Appends a UTF-8 URL-encoded query to a base URL, keys in the order first put. A null value is
 * sent as empty.
 */
public class URLBuilder {
    private final String base;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public URLBuilder(String base) {
        this.base = base;
    }

    public URLBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public URLBuilder put(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            put(e.getKey(), e.getValue());
        }
        return this;
    }

    /**
     * base + "?" (or "&" when base already has a query) + k=v&...; just base without params.
     */
    @Override
    public String toString() {
        if (params.isEmpty()) {
            return base;
        }
        StringBuilder sb = new StringBuilder(base);
        sb.append(base.indexOf('?') >= 0 ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e); // UTF-8 is always supported
        }
    }
}
