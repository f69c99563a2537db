/*
 * Registers a payment channel backed by the UC game SDK with ChannelHive when the class loads, and
 * implements its recharge and item-purchase flows. Both flows hand the caller's
 * TransactionCallback to PaymentActivity, start that activity, and do their work in its onCreate
 * hook. They report results only through PaymentActivity's static callbackOn* methods. A purchase
 * first posts an order-creation request to the payment host, and only when the server answers
 * "success" does it pass the returned order id to the UC SDK's pay call. The hasSuccess field
 * carries state between the SDK callbacks of one purchase, and the remaining Channel methods
 * return fixed values or do nothing.
 */
package com.misarel.gsp.android.payment.channel.uc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.base.CallbackBase;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.base.data.DataResult;
import com.misarel.gsp.android.base.net.http.HttpCallback;
import com.misarel.gsp.android.base.net.http.HttpUtil;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.payment.PaymentActivity;
import com.misarel.gsp.android.payment.PaymentAgent;
import com.misarel.gsp.android.payment.Sku;
import com.misarel.gsp.android.payment.TransactionCallback;
import com.misarel.gsp.android.payment.channel.Channel;
import com.misarel.gsp.android.payment.channel.ChannelHive;
import com.misarel.gsp.android.payment.dc.PaymentTrack;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ChannelUc implements Channel {
    private static final String LOG_TAG = ChannelUc.class.getName();

    static {
        ChannelHive.ChannelId channelId = ChannelHive.ChannelId.UC;

        try {
            // Probing for the UC SDK class first means a build without that SDK throws
            // ClassNotFoundException here, so the channel is never registered and only an error is
            // logged.
            Class.forName("cn.uc.gamesdk.UCGameSDK");

            ChannelHive.registerChannel(channelId, new ChannelUc());

            Log.d(LOG_TAG, "成功加载支付渠道:" + channelId);
        } catch (ClassNotFoundException ex) {
            Log.e(LOG_TAG, "未成功加载支付渠道:" + channelId + ", err_msg=" + ex.getMessage());
        } catch (Exception ex) {
            Log.e(LOG_TAG, "未成功加载支付渠道:" + channelId + ", err_msg=" + ex.getMessage());
        }
    }

    /**
     * Set by a status-0 pay callback that carries an order and read when the later -500 callback
     * arrives. It lives on the single registered instance, so buy resets it for each purchase.
     */
    private boolean hasSuccess = false;


    /**
     * 充值虚拟货币（打开UC游戏币充值中心）
     */
    @Override
    public void recharge(Map<String, String> channelParams, int money, String extend, final Context activity, final TransactionCallback callback) throws GspException {

        String gameId = GspMetaHive.getInstance().getGspAppId();

        String playerId = GspMetaHive.getInstance().getGameUserId();
        String gameKey = GspMetaHive.getInstance().getGspAppSecret();

        final PaymentTrack tracker = new PaymentTrack((Activity) activity, PaymentAgent.getPaymentHost(), gameId);

        // Results below are never sent to callback directly; they go through PaymentActivity's
        // static callbackOn* methods after the callback is stored here.
        PaymentActivity.setCallback(callback);

        PaymentActivity.startSDKActivity(activity, this, new PaymentActivity.PaymentStartActivityCallback() {
            @Override
            public void onDestroy() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onCreate(final PaymentActivity activity) {
                // Maps UC status codes to results: -10 fails with NOT_INIT, -11 fails with
                // SESSION_INVALID, and -701 succeeds with transaction id "0". Any other code
                // reports nothing from this listener.
                UCCallbackListener<String> uChargeCallBackListener = new UCCallbackListener<String>() {
                    @Override
                    public void callback(int statuscode, String data) {
                        if (statuscode == -10) {
                            PaymentActivity.callbackOnFailed(GspErrorCode.NOT_INIT, "statuscode: " + statuscode + " |data: " + data);
                        } else if (statuscode == -11) {
                            PaymentActivity.callbackOnFailed(GspErrorCode.SESSION_INVALID, "statuscode: " + statuscode + " |data: " + data);
                        } else if (statuscode == -701) {
                            PaymentActivity.callbackOnSuccess("0");
                        }
                    }
                };
                try {
                    //打开UC游戏币充值中心。
                    UCGameSDK.defaultSDK().uPointCharge(activity, 0, uChargeCallBackListener);
                } catch (UCCallbackListenerNullException e) {
                    // The exception is only printed, so no result reaches the callback on this
                    // path.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 购买道具（先向服务器创建订单，再调用uc支付）
     *
     * @param goodsName      道具标识
     * @param payMoney       道具价格
     * @param currency       币种
     * @param channelParams  支付渠道参数
     */
    @Override
    public void buy(final String goodsName, final double payMoney,
                    final String currency, final String extend, final Map<String, String> channelParams,
                    final Context context, final TransactionCallback resultCallback) throws GspException {

        //获得GspAppId
        final String gameId = GspMetaHive.getInstance().getGspAppId();

        //获得userId
        final String playerId = GspMetaHive.getInstance().getGameUserId();

        //获得gspAppKey
        final String gspAppKey = GspMetaHive.getInstance().getGspAppSecret();

        // Clears any success flag left over from an earlier purchase before this one's SDK
        // callbacks can read it.
        hasSuccess = false;

        final PaymentTrack tracker = new PaymentTrack((Activity) context, PaymentAgent.getPaymentHost(), gameId);

        PaymentActivity.setCallback(resultCallback);

        PaymentActivity.startSDKActivity(context, this, new PaymentActivity.PaymentStartActivityCallback() {


            // Logs the error, sends a tracking record with the numeric code and the URL-encoded
            // message (null becomes empty), then reports the failure.
            private void gotError(GspErrorCode eCode, String eMessage) {
                Log.e("gotError", eCode + "-" + (eMessage != null ? eMessage : ""));
                tracker.dc("channel=uc" + "&user=" + playerId + "&result=failed&ecode=" + eCode.getValue() + "&emsg=" + URLEncoder.encode(eMessage != null ? eMessage : ""));
                PaymentActivity.callbackOnFailed(eCode, eMessage);
            }

            // Sends a result=abort tracking record and reports an abort with an empty message.
            private void gotAbort(String eMessage) {
                Log.e("gotAbort", eMessage != null ? eMessage : "");
                tracker.dc("channel=uc" + "&user=" + playerId + "&result=abort&emsg=" + URLEncoder.encode(eMessage));
                PaymentActivity.callbackOnAbort("");
            }


            @Override
            public void onCreate(final PaymentActivity activity) {

                //创建订单
                String random = String.valueOf(new Date().getTime());

                Map<String, String> mparams = new HashMap<String, String>();
                mparams.put("random", random);
                mparams.put("product_id", goodsName);
                // String.valueOf on the double keeps the decimal form, e.g. 6 is sent as "6.0".
                mparams.put("price", String.valueOf(payMoney));
                mparams.put("client", "Android");
                mparams.put("client_version", GspMetaInfo.getApkVersionName(context));
                mparams.put("client_detail", context.getPackageName());
                mparams.put("locale", GspMetaInfo.getCountry());
                mparams.put("language", GspMetaInfo.getLanguage());
                mparams.put("platform", "uc");
                // The "extend" key is sent only when a value was given.
                if (extend != null) {
                    mparams.put("extend", extend);
                }
                // Creates the order on the payment host at
                // userpayment/59/1/init/<gameId>/<playerId>; the UC pay call happens only inside
                // onSuccess.
                HttpUtil.asyncPost(activity, new HttpCallback() {
                    @Override
                    public void onSuccess(String httpResponse) {
                        Log.i("httpRequest result: ", httpResponse);

                        JSONTokener jsonParser = new JSONTokener(httpResponse);
                        try {
                            // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                            JSONObject order = (JSONObject) jsonParser.nextValue();

                            // Only the exact string "success" proceeds. A missing "result" or
                            // "order_id" key makes getString throw JSONException, which is caught
                            // below.
                            if ("success".equals(order.getString("result"))) {
                                final String transactionId = order.getString("order_id");

                                final PaymentInfo paymentInfo = new PaymentInfo();

                                // 不支持用户充值后继续充值
                                paymentInfo.setAllowContinuousPay(false);
                                // The server's order id goes to the SDK as custom info and is also
                                // the id later reported on success.
                                paymentInfo.setCustomInfo(transactionId);

                                if (channelParams != null && channelParams.containsKey("serverId")) {
                                    // A non-numeric serverId makes Integer.valueOf throw
                                    // NumberFormatException, which reaches the catch below as an
                                    // UNKNOWN error.
                                    paymentInfo.setServerId(Integer.valueOf(channelParams.get("serverId")));
                                }

                                if (channelParams != null && channelParams.containsKey("roleId")) {
                                    paymentInfo.setRoleId(channelParams.get("roleId"));
                                }

                                if (channelParams != null && channelParams.containsKey("roleName")) {
                                    paymentInfo.setRoleName(channelParams.get("roleName"));
                                }

                                if (channelParams != null && channelParams.containsKey("grade")) {
                                    paymentInfo.setGrade(channelParams.get("grade"));
                                }

                                // The check is done on the float conversion, so 0.0 is rejected,
                                // and so is a tiny price such as 1e-50 that rounds to 0f. The
                                // GspException lands in the catch below, which closes loading and
                                // reports UNKNOWN.
                                if ((new Float(payMoney)).compareTo(new Float(0)) == 0) {
                                    throw new GspException("price won't ZERO: " + payMoney);
                                }

                                paymentInfo.setAmount((float) payMoney);
                                UCGameSDK.defaultSDK().pay(activity, paymentInfo, new UCCallbackListener<OrderInfo>() {
                                    @Override
                                    public void callback(int statuscode, OrderInfo orderInfo) {
                                        // Status -10 reports NOT_INIT without reaching
                                        // closeLoading in the else branch.
                                        if (statuscode == -10) {
                                            PaymentActivity.callbackOnFailed(GspErrorCode.NOT_INIT, "statuscode: " + statuscode + " |orderInfo: " + orderInfo);
                                        } else {
                                            Log.i("uc.pay", statuscode + " " + (orderInfo == null ? "nullorder" : orderInfo.getOrderId()));
                                            Log.i("uc.pay", statuscode + " " + (orderInfo == null ? "nullorder" : orderInfo.getPayWayName()));
                                            Log.i("uc.pay", statuscode + " " + (orderInfo == null ? "nullorder" : "" + orderInfo.getPayWay()));
                                            Log.i("uc.pay", statuscode + " " + (orderInfo == null ? "nullorder" : orderInfo.getOrderAmount() + ""));

                                            // Status 0 with an order only marks success. The
                                            // result is reported when status -500 arrives: success
                                            // with the server order id if marked, otherwise abort
                                            // with "0". Every other status fails with NOT_INIT.
                                            if (statuscode == 0) {
                                                if (orderInfo != null) {
                                                    hasSuccess = true;
                                                }
                                            } else if (statuscode == -500) {
                                                // 退出支付界面时根据是否已成功支付回调结果
                                                if (!hasSuccess) {
                                                    PaymentActivity.callbackOnAbort("0");
                                                } else {
                                                    PaymentActivity.callbackOnSuccess(transactionId);
                                                }
                                            } else {
                                                PaymentActivity.callbackOnFailed(GspErrorCode.NOT_INIT, "statuscode: " + statuscode + " |orderInfo: " + orderInfo);
                                            }
                                            // Runs for every pay status except -10.
                                            activity.closeLoading();
                                        }
                                    }
                                });
                            } else {
                                Log.d("init order", "Purchase failed." + httpResponse);
                                // Throwing the raw response sends a non-success answer through the
                                // same catch, which reports UNKNOWN with the response text as the
                                // message.
                                throw new Exception(httpResponse);
                            }

                        } catch (Exception e) {
                            activity.closeLoading();
                            e.printStackTrace();
                            gotError(GspErrorCode.UNKNOWN, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String error, String module) {
                        // A failed order request closes loading and reports NET_ERROR before the
                        // UC SDK is ever called.
                        activity.closeLoading();
                        Log.e("init order", error);
                        gotError(GspErrorCode.NET_ERROR, error);
                    }
                }, PaymentAgent.getPaymentHost() + "userpayment/59/1/init/" + gameId + "/" + playerId, mparams);
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onStop() {
            }

        });

    }

    @Override
    public DataResult<Map<String, Object>> buySync(String goodsName, double payMoney, String currency,
                                                   String extend, Map<String, String> channelParams) throws GspException {
        return null;
    }

    @Override
    public void getBalance(Map<String, String> channelParams, Context activity, TransactionCallback resultCallback) throws GspException {

    }

    @Override
    public int getBalanceSync(Map<String, String> channelParams) throws GspException {
        return 0;
    }

    @Override
    public void getValidSkuList(Map<String, String> channelParams, List<String> filterSkuIds, String locale,
                                Context context, CallbackBase<List<Sku>> callback) throws GspException {

    }

    @Override
    public List<Sku> getValidSkuListSync(Map<String, String> channelParams, List<String> filterSkuIds, String locale)
            throws GspException {
        return null;
    }

    @Override
    public void onCreate(Context activity) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public boolean allowActivityResult(int requestCode, int responseCode, Intent data) {
        // Accepts every activity result, whatever its request or response code.
        return true;
    }
}
