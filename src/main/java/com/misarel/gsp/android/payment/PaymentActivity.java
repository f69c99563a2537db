/*
 * Runs a payment channel inside its own screen. startSDKActivity parks the channel and start
 * callback in static fields, and onCreate takes them over, forwarding lifecycle events, dialogs
 * and activity results to the channel. A channel ends the flow through one of the static
 * callbackOn methods, which notify the registered TransactionCallback and finish the screen held
 * in current. Because the hand-off is static, one payment screen is expected at a time: a second
 * startSDKActivity before onCreate replaces the pending pair.
 */
package com.misarel.gsp.android.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.payment.channel.Channel;

/**
 * Hosts a channel's payment screen: shows a loading indicator until closeLoading, hands its
 * lifecycle to the channel, and closes when a result is delivered.
 */
public class PaymentActivity extends Activity {

    /** Told when the screen is up, so the channel can start paying. */
    public interface PaymentStartActivityCallback {
        void onCreate(PaymentActivity activity);

        void onStop();

        void onDestroy();
    }

    /**
     * Shared by every screen and kept after a result, so the same callback receives later results
     * too, until setCallback replaces it.
     */
    private static TransactionCallback transactionCallback;
    /**
     * Read by the next onCreate and never cleared, so a screen created later picks up the same
     * channel unless startSDKActivity sets a new one.
     */
    private static Channel pendingChannel;
    private static PaymentStartActivityCallback pendingStartCallback;
    /** the screen now showing, or null */
    private static PaymentActivity current;

    private Channel channel;
    private PaymentStartActivityCallback startCallback;
    private ProgressBar loading;

    /** The callback that gets the next result. */
    public static void setCallback(TransactionCallback callback) {
        transactionCallback = callback;
    }

    /** Opens the screen for channel; startCallback.onCreate runs once it is up. */
    public static void startSDKActivity(Context context, Channel channel,
                                        PaymentStartActivityCallback startCallback) {
        pendingChannel = channel;
        pendingStartCallback = startCallback;
        Intent intent = new Intent(context, PaymentActivity.class);
        if (!(context instanceof Activity)) {
            // A non-activity context has no task to launch into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void callbackOnSuccess(String orderId) {
        if (transactionCallback != null) {
            transactionCallback.onSuccess(orderId);
        }
        // The callback runs before the screen finishes, and a result that arrives with no screen
        // showing still reaches the callback.
        finishCurrent();
    }

    public static void callbackOnFailed(GspErrorCode errorCode, String message) {
        if (transactionCallback != null) {
            transactionCallback.onFailed(errorCode, message);
        }
        finishCurrent();
    }

    public static void callbackOnAbort(String orderId) {
        if (transactionCallback != null) {
            transactionCallback.onAbort(orderId);
        }
        finishCurrent();
    }

    private static void finishCurrent() {
        if (current != null) {
            current.finish();
            // Cleared so that a second result does not finish the same screen again; onDestroy
            // clears it too.
            current = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the channel's onCreate, so a result the channel delivers synchronously
        // already finds this screen to finish.
        current = this;
        channel = pendingChannel;
        startCallback = pendingStartCallback;

        FrameLayout layout = new FrameLayout(this);
        loading = new ProgressBar(this);
        layout.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);

        // The channel is set up first, so it is ready by the time the start callback begins
        // paying.
        if (channel != null) {
            channel.onCreate(this);
        }
        if (startCallback != null) {
            startCallback.onCreate(this);
        }
    }

    /** Hides the loading indicator. */
    public void closeLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (channel != null) {
            channel.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (channel != null) {
            channel.onRestart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (channel != null) {
            channel.onStop();
        }
        if (startCallback != null) {
            startCallback.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (channel != null) {
            channel.onDestroy();
        }
        if (startCallback != null) {
            startCallback.onDestroy();
        }
        // Checked so that an older screen being destroyed does not clear a newer one that has
        // already replaced current.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (channel != null) {
            return channel.onCreateDialog(id);
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The channel claims a result by returning true; otherwise the default handling runs.
        if (channel == null || !channel.allowActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
