package com.misarel.gsp.android.payment;

import android.app.Activity;

import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.channel.Channel;

import java.util.Map;

/**
 * One payment through a channel, made by PaymentAgent.startTransaction.
 */
public class Transaction {

    private final Channel channel;
    private final Map<String, String> channelParams;
    private final Activity activity;

    Transaction(Channel channel, Map<String, String> channelParams, Activity activity) {
        this.channel = channel;
        this.channelParams = channelParams;
        this.activity = activity;
    }

    /** Buys goodsName for price in currency; extend is passed on to the server. */
    public void buy(String goodsName, double price, String currency, String extend,
                    TransactionCallback callback) throws GspException {
        channel.buy(goodsName, price, currency, extend, channelParams, activity, callback);
    }

    /** Opens the channel's recharge screen for money. */
    public void recharge(int money, String extend, TransactionCallback callback) throws GspException {
        channel.recharge(channelParams, money, extend, activity, callback);
    }
}
