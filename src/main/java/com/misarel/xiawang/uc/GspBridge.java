/*
 * Static bridge between the Cocos2d-x game and the GSP payment and support SDK. callUcPay and
 * callUcPointPay take a '#'-separated string, move onto the UI thread of the activity in act, and
 * start a UC-channel transaction through gspPay or gspRecharge. gspPay's callback reports failure,
 * abort and pending states back through the native methods at the bottom. The shared act field is
 * read once, when the class is initialized, so MainActivityHolder.ACTIVITY must be set before any
 * method here is first used.
 */
package com.misarel.xiawang.uc;

import android.app.Activity;
import android.util.Log;

import com.misarel.android.utils.MainActivityHolder;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.customersupport.GspCustomerSupportAgent;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.PaymentAgent;
import com.misarel.gsp.android.payment.Transaction;
import com.misarel.gsp.android.payment.TransactionCallback;
import com.misarel.gsp.android.payment.channel.ChannelHive;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GspBridge extends Activity {
	/**
	 * Captured at class initialization; later changes to MainActivityHolder.ACTIVITY are not seen
	 * here.
	 */
	private static Cocos2dxActivity act = MainActivityHolder.ACTIVITY;

	public static void callUcPay(final String payStr) {
		// payStr is a '#'-separated list: [0] product id, [3] price, [4] extra data
		act.runOnUiThread(new Runnable() {
			String productID = "";
			double money = 0;
			String serverData = "";

			@Override
			public void run() {
				// Example: "p01#a#b#6.00#xyz" gives productID "p01", priceStr "6.00" and
				// serverData "xyz". With fewer than five fields the indexing throws on the UI
				// thread.
				String[] result = payStr.split("#");
				productID = result[0];
				// A non-numeric price throws NumberFormatException here, before gspPay is reached.
				money = Double.parseDouble(result[3]);
				serverData = result[4];
				String priceStr = result[3];
				// Passes the price as the original string, which gspPay parses again, with server
				// id "0" and empty role fields.
				gspPay(productID, priceStr, "0", "", "", "", serverData, act);
			}
		});
	}
	
	public static void callUcPointPay(final String payStr) {
		act.runOnUiThread(new Runnable() {
			String productID = "";
			double money = 0;
			String serverData = "";

			@Override
			public void run() {
				// payStr needs at least four fields and a numeric fourth field, or this Runnable
				// throws. Only the fixed server id "0" is passed on.
				String[] result = payStr.split("#");
				productID = result[0];
				money = Double.parseDouble(result[3]);
				serverData = result[2];
				String serverId = "0";
				gspRecharge(serverId, act);
			}
		});
	}

	private static void gspPay(String gspProductId, String price,
			String server_id, String role_id, String role_name,
			String grade, String role_data, Activity activity) {
		// A null or blank price leaves the amount at 0 rather than failing.
		double amount = 0;
		if (price != null && !price.trim().equals("")) {
			amount = Double.parseDouble(price);
		}
		PaymentAgent pa = PaymentAgent.getInstance();
		try {
			// Extra parameters go to the transaction under camelCase keys.
			Map<String, String> xParams = new HashMap<String, String>();
			xParams.put("serverId", server_id);
			xParams.put("roleId", role_id);
			xParams.put("roleName", role_name);
			xParams.put("grade", grade);
			// Any exception from starting the transaction or from buy is only printed, so the game
			// receives no callback in that case.
			Transaction tx = pa.startTransaction(ChannelHive.ChannelId.UC,
					xParams, activity);
			tx.buy(gspProductId, amount, "CNY", role_data,
					new TransactionCallback() {
						@Override
						public void onSuccess(String gspOrderId) {
							// Success is only logged; nothing is sent to the native side from
							// here.
							Log.i("onSuccess", gspOrderId);
						}

						@Override
						public void onFailed(GspErrorCode errorCode,
								String message) {
							// NOT_INIT failures are dropped without notifying the game; every
							// other error code calls PayFail.
							if (!GspErrorCode.NOT_INIT.equals(errorCode)) {
								PayFail();
								Log.i("onFailed", message);
							}
						}

						@Override
						public void onAbort(String gspOrderId) {
							// The native side hears about an abort only when the order id is "0";
							// other ids are just logged as warnings.
							if ("0".equals(gspOrderId)) {
								PayAbort(gspOrderId);
							} else {
								Log.w("onAbort", gspOrderId);
							}
						}

						@Override
						public void onPending(String gspOrderId) {
							PayPending(gspOrderId);
							Log.i("onPending", gspOrderId);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike gspPay, the server id goes under the key "server_id", and recharge is called with
	 * amount 0 and an empty string.
	 */
	private static void gspRecharge(String serverId, Activity activity) {
		PaymentAgent pa = PaymentAgent.getInstance();
		try {
			Map<String, String> xParams = new HashMap<String, String>();
			xParams.put("server_id", serverId);
			Transaction tx = pa.startTransaction(ChannelHive.ChannelId.UC,
					xParams, activity);
			tx.recharge(0, "", new TransactionCallback() {

				@Override
				public void onSuccess(String gspOrderId) {
					if ("0".equals(gspOrderId)) {
					}

				}

				@Override
				public void onFailed(GspErrorCode errorCode, String message) {
					if (GspErrorCode.NOT_INIT.equals(errorCode)) {
					} else if (GspErrorCode.SESSION_INVALID.equals(errorCode)) {
					}
				}

				@Override
				public void onAbort(String gspOrderId) {
				}

				@Override
				public void onPending(String orderId) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start up feedback activity
	 */
	 public static void callNewVersionJira(){
		 // The feedback screen is opened on the UI thread of the held activity.
		 act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GspCustomerSupportAgent.getInstance().showJiraFeedbackMainActivity(act);
				}
			});
	 }
		
	 // Pass the game user id to GSP
		public static void setGameUserIdForGSP(String userId){
			// A null id is ignored, and a GspException from the SDK is only printed.
			if(userId != null){
				try {
					Log.i("MainActivity","set game user id="+userId);
					GspEnvironment.getInstance().setGameUserId(userId);
				} catch (GspException e) {
					e.printStackTrace();
				}
			}
		}
	 
	/**
	 * These must be bound by a loaded native library before a callback reaches them, otherwise the
	 * call throws UnsatisfiedLinkError.
	 */
	private static native void PaySucc(String result);

	private static native void PayAbort(String result);
	
	private static native void PayPending(String result);

	private static native void PayFail();
}
