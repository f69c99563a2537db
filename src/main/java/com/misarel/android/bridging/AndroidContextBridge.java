/*
 * Exposes two game-side actions: showing a short toast on the UI thread of the proxy's current
 * activity, and turning a comma-separated key=value string into a map that DcSender sends.
 */
package com.misarel.android.bridging;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.misarel.android.utils.DcSender;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridging counter of cocos Context
 */
public class AndroidContextBridge {

    private AndroidSystemProxy proxy;

    public AndroidContextBridge() {
        this.proxy = AndroidSystemProxy.getInstance();
    }

    public void postToast(final String message) {
        Activity activity = proxy.getActivity();
        final Context context = activity.getApplicationContext();
        // Posting through runOnUiThread lets this be called from a non-UI thread; the message and
        // application context are captured as finals for the Runnable.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });

    }

    public void dcSend(String acType, String uid, String msg) {
        Map<String, String> params = new HashMap<String, String>();
        // Example: "a=1,b=2,c,d=e=f" gives {a=1, b=2}, because pieces without exactly one "=" are
        // dropped; a repeated key keeps its last value.
        String[] kvs = msg.split(",");
        for (String kv_str : kvs) {
            String[] kv = kv_str.split("=");
            if (kv.length == 2) {
                params.put(kv[0], kv[1]);
            }
        }
        DcSender.send(acType, uid, params);
    }

}
