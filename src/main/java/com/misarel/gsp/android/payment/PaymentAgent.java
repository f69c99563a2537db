package com.misarel.gsp.android.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspModule;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.channel.Channel;
import com.misarel.gsp.android.payment.channel.ChannelHive;

import java.util.Map;

/**
 * PAYMENT module: starts transactions on the registered channels.
 */
public class PaymentAgent implements GspModule {

    private static final String LOG_TAG = PaymentAgent.class.getName();

    private static PaymentAgent instance = new PaymentAgent();

    private PaymentAgent() {
    }

    public static PaymentAgent getInstance() {
        return instance;
    }

    @Override
    public void init(Context context) throws GspException {
        Log.i(LOG_TAG, "module init");
    }

    @Override
    public void setGameUserId(String gameUserId) throws GspException {
        // The channels read the id from GspMetaHive, which GspEnvironment sets first.
    }

    /**
     * The GSP server's address with a trailing "/", or null (logged) before GspEnvironment.init.
     */
    public static String getPaymentHost() {
        try {
            return GspEnvironment.getInstance().getServerAddress() + "/";
        } catch (GspException e) {
            Log.e(LOG_TAG, e.getMessage());
            return null;
        }
    }

    /**
     * A transaction on channelId with its params. Throws when the channel is not registered
     * (its class is missing or its SDK is not there).
     */
    public Transaction startTransaction(ChannelHive.ChannelId channelId, Map<String, String> channelParams,
                                        Activity activity) throws GspException {
        Channel channel = ChannelHive.getChannel(channelId);
        if (channel == null) {
            throw new GspException("payment channel not registered: " + channelId);
        }
        return new Transaction(channel, channelParams, activity);
    }
}
