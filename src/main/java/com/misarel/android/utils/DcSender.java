/*
 * Builds data-center record URLs and sends them as HTTP GETs on one background daemon thread, so
 * records go out one at a time in the order they were submitted. init must set the base URL and
 * unique key before send is used, because send reads both while building each URL. sendInstallInfo
 * gathers app and device details from MetaInfo into a type "11" record.
 */
package com.misarel.android.utils;

import android.util.Log;

import com.misarel.poseidon.MetaInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DcSender {
    private final static String  LOG_TAG = "DcSender";
    private final static int retryTimes = 10;
    private final static long retryInterval = 10000;
    /**
     * With one worker, a record being retried holds up all later records, for up to 100 seconds of
     * sleeps per record (10 attempts with 10 s after each).
     */
    private final static ExecutorService es = Executors.newSingleThreadExecutor(new DaemonThreadFactory());
    private static String baseUrl;
    private static String uniqKey;

    public static void init(String baseUrl, String uniqKey) {
        DcSender.baseUrl = baseUrl;
        DcSender.uniqKey = uniqKey;
    }

    /**
     * Send a record to data center, it may take a while and happen in background.
     *
     * @param acType A string to indicate the record type
     * @param uid    User id which identify a DC user, may be null.
     * @param params A map of other key-value pairs to be sent
     */
    public static void send(String acType, String uid, Map<String,String> params) {

        // The URL is built on the caller's thread, so the params map is read now and not later in
        // the background.
        URLBuilder urlBuilder = new URLBuilder(baseUrl);
        if (uid != null) {
            urlBuilder.put("_user_id", uid);
        }
        final String url = urlBuilder
                .put("_uniq_key", uniqKey)
                .put("_ac_type", acType)
                .put(params)
                .toString();
        es.execute(new Runnable() {
            public void run() {
                // The first HttpUtil.get call that returns without throwing ends the task; each
                // failure is logged and followed by a 10 s sleep. An interrupt only cuts one sleep
                // short and the loop goes on.
                for (int i = 0; i < retryTimes; i++) {
                    try {
                        HttpUtil.get(url);
                        Log.v(LOG_TAG, "Success to send to dc: " + url);
                        return;
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Unable to send to dc: " + url, e);
                    }
                    try {
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }
        });
    }

    // install info
    public static void sendInstallInfo(String category, String referer) {
        String acType = "11";
        Map<String, String> params = new HashMap<String, String>();

        params.put("category", category);
        params.put("install_key", MetaInfo.getInstallKey());
        // A null referer leaves out the reference key. The lang value joins language and country
        // with an underscore, so language en and country US give en_US.
        if (referer != null) {
            params.put("reference", referer);
        }
        params.put("lang", MetaInfo.getLanguage() + "_" + MetaInfo.getCountry());
        params.put("ip", MetaInfo.getIpAddress());
        params.put("mac", MetaInfo.getMacAddress());
        params.put("equipment", MetaInfo.isRoot() ? "crack" : "nocrack");
        params.put("time", MetaInfo.getBeijingTimeStr());
        params.put("time_zone", String.valueOf(MetaInfo.getTimeZone()));
        params.put("location", MetaInfo.getCountry());
        params.put("gameversion", String.valueOf(MetaInfo.getApkVersionCode()));
        params.put("clienttype", MetaInfo.getDeviceModel());
        params.put("clientversion", MetaInfo.getOsVersion());
        params.put("gameVersion", MetaInfo.getApkVersion());

        send(acType, null, params);
    }

}
