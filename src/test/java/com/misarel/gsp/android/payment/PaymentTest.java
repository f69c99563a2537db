/*
 * Covers the UC payment path started from GspBridge. callUcPay's '#'-separated item string leads
 * the channel to start PaymentActivity, which posts an order to the server and hands it to the UC
 * SDK. The status code set through UCGameSDK.setStatusCode decides the outcome. The game sees that
 * outcome as a PayAbort or PayFail native call or an onSuccess log, and failures are also tracked
 * by a GET on /paymenttrack/. The status code is global, so each test that changes it resets it to
 * EXIT_STATUS in finally.
 */
package com.misarel.gsp.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.payment.channel.ChannelHive;
import com.misarel.xiawang.uc.ExampleConstant;
import com.misarel.xiawang.uc.GameTestSupport;
import com.misarel.xiawang.uc.GspBridge;

import gspserver.GspServer;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Buying an item and recharging UC points, started as the game starts them through GspBridge. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void unpaidBuyCreatesTheServerOrderPassesItToUcAndTellsTheGameAbort() throws Exception {
        Activity game = GameTestSupport.startGame(new Intent()).get();
        // As the assertions read the fields: product id gem60, then two fields not checked here,
        // price 6, and role-data, which is sent as extend.
        GspBridge.callUcPay("gem60#gems#sixty gems#6#role-data");
        PaymentActivity paymentScreen = openPaymentScreen(game);
        // With the default EXIT_STATUS, the UC payment ends unpaid, which the game sees as
        // PayAbort with "0".
        GameTestSupport.waitFor(() -> GameTestSupport.nativeCall("PayAbort") != null);

        assertEquals("0", GameTestSupport.nativeCall("PayAbort"));
        List<GspServer.Request> orders = GspServer.requests("/userpayment/59/1/init/");
        assertEquals(1, orders.size());
        assertEquals("gem60", orders.get(0).params.get("product_id"));
        assertEquals(6.0, Double.parseDouble(orders.get(0).params.get("price")), 0);
        assertEquals("uc", orders.get(0).params.get("platform"));
        assertEquals("role-data", orders.get(0).params.get("extend"));
        PaymentInfo ucPayment = UCGameSDK.defaultSDK().getLastPaymentInfo();
        // The server's order id, beginning with ORD-, is passed to UC as the payment's custom
        // info.
        assertTrue(ucPayment.getCustomInfo().startsWith("ORD-"));
        assertEquals(6.0f, ucPayment.getAmount(), 0);
        // GspBridge's role keys are the ones ChannelUc reads.
        assertEquals("", ucPayment.getRoleId());
        assertTrue(paymentScreen.isFinishing());
        // No log tag or message anywhere in the flow may contain the GSP secret key.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + item.msg, (item.tag + item.msg).contains(ExampleConstant.GSP_SECRET_KEY));
        }
    }

    @Test
    public void paidBuyReportsSuccessWithTheServerOrderId() throws Exception {
        Activity game = GameTestSupport.startGame(new Intent()).get();
        // Status 0 makes the UC payment succeed, which shows up as an onSuccess log whose message
        // is the order id.
        UCGameSDK.setStatusCode(0);
        try {
            GspBridge.callUcPay("gem60#gems#sixty gems#6#role-data");
            openPaymentScreen(game);
            GameTestSupport.waitFor(() -> !ShadowLog.getLogsForTag("onSuccess").isEmpty());
        } finally {
            UCGameSDK.setStatusCode(UCGameSDK.EXIT_STATUS);
        }
        assertEquals(UCGameSDK.defaultSDK().getLastPaymentInfo().getCustomInfo(),
                ShadowLog.getLogsForTag("onSuccess").get(0).msg);
        // A paid purchase must not also report an abort.
        assertNull(GameTestSupport.nativeCall("PayAbort"));
    }

    @Test
    public void buyRefusedByTheServerOrWithTheServerUnreachableIsTrackedAndTellsTheGameFail() throws Exception {
        Activity game = GameTestSupport.startGame(new Intent()).get();
        // A price of 0 is refused by the server, so the failure is tracked with ecode UNKNOWN and
        // the game gets PayFail.
        GspBridge.callUcPay("gem0#gems#free gems#0#role-data");
        openPaymentScreen(game);
        GameTestSupport.waitFor(() -> GameTestSupport.nativeCall("PayFail") != null
                && !GspServer.requests("/paymenttrack/").isEmpty());
        assertTrackedFailure(GspErrorCode.UNKNOWN);

        game = GameTestSupport.startGame(new Intent()).get();
        GspServer.stop();
        try {
            GspBridge.callUcPay("gem60#gems#sixty gems#6#role-data");
            // Only created: the later lifecycle steps run the main looper, which would handle the
            // failed order post before the server is back for the tracking.
            Robolectric.buildActivity(PaymentActivity.class, shadowOf(game).getNextStartedActivity()).create();
            // The log is polled for up to 20000 ms in 20 ms sleeps; the assertion fails once the
            // deadline has passed.
            long deadline = System.currentTimeMillis() + 20000;
            while (!GameTestSupport.logged("post failed: http://cn.gsp.example/userpayment/")) {
                assertTrue("order post not failed in time", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
            }
        } finally {
            GspServer.start();
        }
        // The server is back before the tracking request goes out, so that request is recorded
        // with ecode NET_ERROR.
        GameTestSupport.waitFor(() -> GameTestSupport.nativeCall("PayFail") != null
                && !GspServer.requests("/paymenttrack/").isEmpty());
        assertTrackedFailure(GspErrorCode.NET_ERROR);
        // The order post was attempted only while the server was down, so no order request was
        // recorded.
        assertTrue(GspServer.requests("/userpayment/").isEmpty());
    }

    @Test
    public void rechargeOpensUcPointChargeAndMapsItsStatuses() throws Exception {
        Activity game = GameTestSupport.startGame(new Intent()).get();
        final StringBuilder results = new StringBuilder();
        TransactionCallback callback = new TransactionCallback() {
            @Override
            public void onSuccess(String gspOrderId) {
                results.append("success ");
            }

            @Override
            public void onFailed(GspErrorCode errorCode, String message) {
                results.append(errorCode).append(' ');
            }

            @Override
            public void onAbort(String gspOrderId) {
                results.append("abort ");
            }

            @Override
            public void onPending(String gspOrderId) {
                results.append("pending ");
            }
        };
        try {
            // With -701, the recharge started by callUcPointPay finishes the payment screen, as
            // the next assertion checks.
            UCGameSDK.setStatusCode(-701);
            GspBridge.callUcPointPay("points#uc#server-data#0");
            // The recharge result closes the payment screen.
            assertTrue(openPaymentScreen(game).isFinishing());

            // Traced: -10 calls onFailed with NOT_INIT, -11 calls onFailed with SESSION_INVALID,
            // and -701 calls onSuccess. EXIT_STATUS calls no callback and leaves the screen open.
            // Together these give the string asserted at the end.
            for (int status : new int[] {-10, -11, -701, UCGameSDK.EXIT_STATUS}) {
                UCGameSDK.setStatusCode(status);
                // Each pass starts a new UC-channel transaction with an empty parameter map.
                PaymentAgent.getInstance().startTransaction(ChannelHive.ChannelId.UC, new HashMap<String, String>(), game)
                        .recharge(0, "", callback);
                PaymentActivity paymentScreen = openPaymentScreen(game);
                assertEquals(status != UCGameSDK.EXIT_STATUS, paymentScreen.isFinishing());
            }
        } finally {
            UCGameSDK.setStatusCode(UCGameSDK.EXIT_STATUS);
        }
        assertEquals("NOT_INIT SESSION_INVALID success ", results.toString());
    }

    /** Opens the payment screen the channel started, as Android would. */
    private static PaymentActivity openPaymentScreen(Activity game) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        // The assertion above fails fast if the channel started anything else. setup runs create
        // through resume, so the screen's start-up work happens here.
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static void assertTrackedFailure(GspErrorCode errorCode) {
        // A failed purchase reaches the game as PayFail with an empty argument.
        assertEquals("", GameTestSupport.nativeCall("PayFail"));
        GspServer.Request track = GspServer.requests("/paymenttrack/").get(0);
        assertEquals("GET", track.method);
        assertEquals("uc", track.params.get("channel"));
        assertEquals("failed", track.params.get("result"));
        // ecode is the error code's numeric getValue() written as a decimal string.
        assertEquals(String.valueOf(errorCode.getValue()), track.params.get("ecode"));
    }
}
