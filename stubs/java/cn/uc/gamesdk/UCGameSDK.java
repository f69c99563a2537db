/*
 * Stand-in for the UC game SDK (billing and sign-in service, not served by any registry):
 * the SDK entry point. Billing answers unpaid: pay reports the player leaving the pay screen
 * (-500) with no success before it, and uPointCharge reports -500, which ChannelUc ignores.
 * Only a test's own call to setStatusCode chooses another outcome. Callbacks run at once, on
 * the calling thread.
 */
package cn.uc.gamesdk;

import android.content.Context;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
    /** The status the SDK reports when the player leaves its screen. */
    public static final int EXIT_STATUS = -500;

    private static final UCGameSDK INSTANCE = new UCGameSDK();

    private static int statusCode = EXIT_STATUS;
    private static int orderCount = 0;

    private UCOrientation orientation;
    private PaymentInfo lastPaymentInfo;

    private UCGameSDK() {
    }

    public static UCGameSDK defaultSDK() {
        return INSTANCE;
    }

    /**
     * Test hook: the status the next pay and uPointCharge calls report. 0 makes pay succeed
     * (an order, then the -500 exit); -500 restores the default.
     */
    public static synchronized void setStatusCode(int code) {
        statusCode = code;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    /** Observer for tests: the last orientation set, null before any. */
    public UCOrientation getOrientation() {
        return orientation;
    }

    /** Observer for tests: the PaymentInfo of the last pay call, null before any. */
    public PaymentInfo getLastPaymentInfo() {
        return lastPaymentInfo;
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        lastPaymentInfo = info;
        int status = currentStatus();
        if (status == 0) {
            listener.callback(0, new OrderInfo("UC-" + nextOrder(), "stand-in", 0, info.getAmount()));
            listener.callback(EXIT_STATUS, null);
        } else {
            listener.callback(status, null);
        }
    }

    public void uPointCharge(Context context, int serverId, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
        listener.callback(currentStatus(), null);
    }

    private static synchronized int currentStatus() {
        return statusCode;
    }

    private static synchronized int nextOrder() {
        orderCount++;
        return orderCount;
    }
}
