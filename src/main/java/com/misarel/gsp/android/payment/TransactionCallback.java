package com.misarel.gsp.android.payment;

import com.misarel.gsp.android.base.GspErrorCode;

/**
 * Result of a buy or recharge, called on the main thread.
 */
public interface TransactionCallback {

    void onSuccess(String gspOrderId);

    void onFailed(GspErrorCode errorCode, String message);

    void onAbort(String gspOrderId);

    void onPending(String gspOrderId);
}
