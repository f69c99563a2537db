/*
 * Declares what a payment channel must do for Transaction and for the screen that hosts it.
 * Buying, balance lookups and SKU-list lookups each come in two forms. One takes a Context and
 * reports through a callback; the Sync form returns its result or throws GspException. Recharge
 * has only the callback form. Transaction holds one channel together with its parameter map and
 * forwards buy and recharge to it. The lifecycle hooks mirror the Activity callbacks of the
 * hosting screen.
 */
package com.misarel.gsp.android.payment.channel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.misarel.gsp.android.base.CallbackBase;
import com.misarel.gsp.android.base.data.DataResult;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.Sku;
import com.misarel.gsp.android.payment.TransactionCallback;

import java.util.List;
import java.util.Map;

/**
 * A payment channel. The lifecycle methods are handed on by PaymentActivity, which hosts the
 * channel's screen.
 */
public interface Channel {

    /**
     * Takes channelParams first, unlike buy, where the map follows extend; Transaction.recharge
     * passes its stored map and Activity here.
     */
    void recharge(Map<String, String> channelParams, int money, String extend, Context activity,
                  TransactionCallback callback) throws GspException;

    void buy(String goodsName, double payMoney, String currency, String extend,
             Map<String, String> channelParams, Context context, TransactionCallback resultCallback)
            throws GspException;

    DataResult<Map<String, Object>> buySync(String goodsName, double payMoney, String currency,
                                            String extend, Map<String, String> channelParams) throws GspException;

    void getBalance(Map<String, String> channelParams, Context activity, TransactionCallback resultCallback)
            throws GspException;

    int getBalanceSync(Map<String, String> channelParams) throws GspException;

    void getValidSkuList(Map<String, String> channelParams, List<String> filterSkuIds, String locale,
                         Context context, CallbackBase<List<Sku>> callback) throws GspException;

    List<Sku> getValidSkuListSync(Map<String, String> channelParams, List<String> filterSkuIds, String locale)
            throws GspException;

    void onCreate(Context activity);

    void onStart();

    void onStop();

    void onDestroy();

    Dialog onCreateDialog(int id);

    void onRestart();

    /** @return whether the channel took the result */
    boolean allowActivityResult(int requestCode, int responseCode, Intent data);
}
