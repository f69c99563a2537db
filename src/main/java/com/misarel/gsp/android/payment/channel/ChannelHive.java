package com.misarel.gsp.android.payment.channel;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * The registered payment channels. A channel class registers itself in its static block, so the
 * first lookup loads it.
 */
public class ChannelHive {

    private static final String LOG_TAG = ChannelHive.class.getName();

    private static final Map<ChannelId, Channel> channels = new EnumMap<ChannelId, Channel>(ChannelId.class);

    private ChannelHive() {
    }

    public enum ChannelId {
        UC("com.misarel.gsp.android.payment.channel.uc.ChannelUc");

        private final String className;

        private ChannelId(String className) {
            this.className = className;
        }

        /** the channel's class */
        public String getClassName() {
            return className;
        }
    }

    public static synchronized void registerChannel(ChannelId id, Channel channel) {
        channels.put(id, channel);
    }

    /**
     * The channel for id, loading its class first if it has not registered yet; null when it
     * still is not registered.
     */
    public static Channel getChannel(ChannelId id) {
        synchronized (ChannelHive.class) {
            if (channels.containsKey(id)) {
                return channels.get(id);
            }
        }
        try {
            Class.forName(id.getClassName());
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "channel class not found: " + id.getClassName());
        }
        synchronized (ChannelHive.class) {
            return channels.get(id);
        }
    }
}
