/*
 * Takes a purchase from the game's request through to a payment channel. pay checks SDK init,
 * login and a three-second busy flag, gets a token, and then createOrder posts the parameters from
 * buildOrderParams and parses the reply into OrderData. The reply code and the decoded device
 * field decide what happens next: a refusal dialog, a web payment page built by buildPayUrl, a
 * channel-selection dialog, or channelPay, which resolves a channel component through
 * ComponentFactory and fills the caller's PayInfo from the order. Other paths query product
 * details through channel components and fetch currency limit data with up to three delayed
 * retries, storing it in RSProperties. The singleton's plain fields payInProgress,
 * productQueryRunning and currencyLimitQuerying are set and cleared from these asynchronous
 * callbacks.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.analyze.PayAnalyzeManager;
import com.solrotra.sdk.oversea.na.pay.dialog.PayingDialog;
import com.solrotra.sdk.oversea.na.pay.entity.OrderData;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade that also extends RSAbsPay, so pay, onRoleEnterGame and
 * notifySupplementDelivery exist both here and on each channel component it forwards to.
 */
public class LorverenSdkPay extends RSAbsPay {

    /**
     * Created lazily by getInstance and set to null by dispose, so the next getInstance after
     * dispose builds a new object with every flag back at its default.
     */
    private static volatile LorverenSdkPay instance;
    /**
     * Runs the timer that clears payInProgress on the main thread, whatever thread pay was called
     * on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a pay call passes its checks. It is cleared by a timer three seconds later, or when
     * the age dialog lets the user retry. While it is true, further pay calls get
     * SDK_PAY_OPERATE_BUSY.
     */
    boolean payInProgress = false;
    /**
     * Holds the callback of the most recent pay call that got past the login check, including one
     * then rejected as busy. The token and network failure handlers report here, so they may reach
     * a later caller's callback.
     */
    LorverenCallback payCallback;
    /**
     * Time in milliseconds of the last press of button 2 or 3 in the payment selection dialog,
     * read and written through getInstance by that dialog's listener.
     */
    public long lastClickTime = 0L;
    /**
     * True from dispatching a product query to a channel until that channel answers, and a second
     * query in the meantime gets code 400.
     */
    private boolean productQueryRunning = false;
    /**
     * True while a currency limit fetch or one of its retries is pending, and cleared on success
     * or once the last retry has failed.
     */
    boolean currencyLimitQuerying = false;

    private LorverenSdkPay() {}

    /**
     * Takes the class lock on each call and creates the instance only when none exists.
     */
    public static LorverenSdkPay getInstance() {
        synchronized (LorverenSdkPay.class) {
            if(instance == null){
                instance = new LorverenSdkPay();
            }
        }
        return instance;
    }

    /**
     * Restores the pay analytics queue that dispose saved, and the activity and callback arguments
     * play no part.
     */
    public void initialize(Activity Activity, LorverenCallback callback) {
        PayAnalyzeManager.getInstance().restoreQueue();
    }


    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final LorverenCallback callback) {
        // Tracked before any check, so rejected calls are recorded as starts too.
        LorverenSdkTrack.getInstance().trackingAction("pay", null, "pay-start", null);

        // Checks run in this order: SDK init, a background currency limit fetch if none is stored,
        // login, then the busy flag. The first check that fails answers the callback and returns.
        boolean sdkInitSuccess = LorverenSdkCore.getInstance().isInitSuccess();
        if (!sdkInitSuccess) {
            LogUtils.d("user pay fail. sdk not int.");
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_NOT_INIT, null, "please init first."));
            }
            return;
        }

        // Runs before the login check, so even a logged-out call can start the currency limit
        // fetch.
        ensureCurrencyLimit();

        boolean hadLogin = LorverenSdkUser.getInstance().hadLogin();
        if (!hadLogin) {
            LogUtils.d("user pay fail. sdk not login.");
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_PAY_FAIL, null, "please login first."));
            }
            return;
        }

        payCallback = callback;

        if(payInProgress) {
            if(callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_PAY_OPERATE_BUSY, null, "please try again later."));
            }
            return;
        }

        // Only the timer releases the flag, not the end of the order. For example, a pay at t=0
        // blocks others until t=3000 ms even if its order failed at once, and a call at t=3001 ms
        // proceeds.
        payInProgress = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                payInProgress = false;
            }
        }, 3_000L);

        // A fresh token is fetched for each order. Success hands off to createOrder, and failures
        // are reported through payCallback.
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                String token = responseData.getData();
                // An empty token ends the flow with SDK_PAY_FAIL and no order is created.
                if (StringUtils.isEmpty(token)) {
                    if (payCallback != null) {
                        payCallback.onResult(new LorverenResult(StatusCode.SDK_PAY_FAIL, null, "Get token failed"));
                    }

                    return;
                }
                // Passes this call's own callback rather than payCallback, so the order outcome
                // reaches the caller who started it.
                createOrder(activity, payInfo, token, callback);

            }

            @Override
            public void onFailure(Throwable t) {
                if (payCallback != null) {
                    payCallback.onResult(new LorverenResult(StatusCode.SDK_PAY_FAIL, null, t.getMessage()));
                }
            }
        });

    }

    public void queryGoogleSkuDetailsAsync(final List<String> skuList, final LorverenCallback callback) {
        // Creates the GOOGLE pay component on each call. If it cannot be created, the callback
        // gets code 400 and no query runs.
        RSAbsPay pay = (RSAbsPay) ComponentFactory.createComponent("GOOGLE", "PAY");
        if (pay == null) {
            LorverenResult.onResult(callback, 400, "Google Channel not supported", null);
            return;
        }

        pay.querySkuDetailsAsync(skuList, callback);
    }

    public void queryPayCurrencyLimit() {
        // A pending fetch chain makes this a no-op; otherwise the chain starts at attempt 0, which
        // allows three retries.
        if(currencyLimitQuerying) {
            return;
        }

        fetchCurrencyLimit(0);
    }

    public void queryProductDetailsAsync(final String channel, final List<String> skuList, final LorverenCallback callback) {
        // One product query may run at a time across all channels, whichever channel is asked for.
        if(productQueryRunning) {
            LorverenResult.onResult(callback, 400, "Another query task is running.", null);
            return;
        }

        RSAbsPay pay = (RSAbsPay) ComponentFactory.createComponent(channel, "PAY");

        if (pay == null) {
            productQueryRunning = false;
            LorverenResult.onResult(callback, 400, channel + " Channel not supported", null);
            return;
        }

        // Set only once the component exists, and cleared in the wrapper before the caller's
        // callback runs, so the caller may start another query from inside that callback.
        productQueryRunning = true;
        pay.querySkuDetailsAsync(skuList, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                productQueryRunning = false;
                // Passes code, message and data through unchanged.
                LorverenResult.onResult(callback, result.code, result.msg, result.data);
            }
        });
    }

    @Override
    public void onRoleEnterGame(RoleInfo roleInfo) {
        // Forwards to each channel key registered under the PAY module, skipping keys whose
        // component cannot be created.
        final Map<String, ?> componentMap = LorverenSdkCore.getInstance().getComponentsByModule("PAY");
        for(String channel : componentMap.keySet()) {
            RSAbsPay pay = (RSAbsPay) ComponentFactory.createComponent(channel, "PAY");
            if(pay != null) {
                pay.onRoleEnterGame(roleInfo);
            }
        }
    }

    @Override
    public void notifySupplementDelivery() {
        // Same fan-out as onRoleEnterGame, but notifying each channel to run supplementary
        // delivery.
        final Map<String, ?> componentMap = LorverenSdkCore.getInstance().getComponentsByModule("PAY");
        for(String channel : componentMap.keySet()) {
            RSAbsPay pay = (RSAbsPay) ComponentFactory.createComponent(channel, "PAY");
            if(pay != null) {
                pay.notifySupplementDelivery();
            }
        }
    }

    /**
     * Copies the server order onto the caller's PayInfo before the channel sees it. Goods
     * description becomes the product id, order id becomes the SDK order number, and order ext
     * becomes the notify URL. Because the object is the one passed in, the caller sees these
     * values afterwards.
     */
    public void channelPay(Activity activity,  String channel, PayInfo cpPayInfo, OrderData orderData, LorverenCallback callback) {
        RSAbsPay pay = (RSAbsPay) ComponentFactory.createComponent(channel, "PAY");
        // An unknown channel name gets SDK_PAY_FAIL, with the name placed in the message.
        if (pay == null) {
            if(callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_PAY_FAIL, null, String.format("%s channel payment not supported", channel)));
            }
            return;
        }

        cpPayInfo.setGoodsDesc(orderData.getCch_data().getProduct_id());
        cpPayInfo.setOrderId(orderData.getR_order_no());
        cpPayInfo.setOrderExt(orderData.getCch_data().getNotify_url());
        String traceExt = orderData.getCch_data().getTrace_ext();
        // The trace extra is added only when the server sent a non-empty value.
        if (!TextUtils.isEmpty(traceExt)) {
            cpPayInfo.putStringExtra("cch_trace_ext", traceExt);
        }
        pay.pay(activity, cpPayInfo, callback);
    }

    @Override
    public void dispose() {
        // Saves the analytics queue for initialize to restore, then drops the singleton so the pay
        // flags start fresh.
        PayAnalyzeManager.getInstance().saveQueue();
        instance = null;
    }

    /**
     * Posts the order and branches on the server code. 200 goes on to payment. 1524, 6004 and 6005
     * show dialogs through the model bridge when there is one. Any other code fails the callback
     * and shows a debug dialog.
     */
    private void createOrder(final Activity activity, final PayInfo payInfo, String token, final LorverenCallback callback) {
        LorverenSdkTrack.getInstance().trackingAction("pay", null, "pay-lorveren-createOrder", null);

        // Kept in a final local so every error tracking call below logs exactly the parameters
        // that were sent.
        final HashMap<String, String> orderParams = buildOrderParams(activity, payInfo, token);
        ApiRequester.getInstance().post(ApiUrl.API_PAY_ORDER, orderParams, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, final ResponseData responseData) {
                RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
                // Each non-200 reply ends at the return below, after its error code is tracked.
                if (responseData.getCode() != 200) {
                    // 1524 shows the server message in a forbid dialog, and the callback fails
                    // only when its button is pressed.
                    if (1524 == responseData.getCode()) {
                        if(modelBridge == null) {
                            LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, responseData.getMsg(), null);
                        } else {
                            modelBridge.showForbidPayDialog(activity, responseData.getMsg(), new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, responseData.getMsg(), null);
                                }
                            });
                        }
                    } else if(6004 == responseData.getCode()) {
                        // 用户年龄和消费限额

                        if(modelBridge == null) {
                            LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, responseData.getMsg(), null);
                        } else {
                            // 6004 shows an age confirmation dialog. Button 1 fails the callback.
                            // Buttons 4, 5 and 6 run pay again with the same arguments, which
                            // fetches a new token and creates a new order. Other button values do
                            // nothing.
                            Dialog dialog = modelBridge.showPaymentAgeConfirmDialog(activity, new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(1 == which) {
                                        LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, responseData.getMsg(), null);
                                    } else if(4 == which || 5 == which || 6 == which) {
                                        // 符合购买限制
                                        payInProgress = false;
                                        // payInProgress is cleared just before this because the
                                        // three-second timer may still be pending, and pay would
                                        // otherwise turn the retry away as busy.
                                        pay(activity, payInfo, callback);
                                    }
                                }
                            }, callback);

                            // A null dialog means nothing was shown, so the callback fails at once
                            // instead of waiting for a click that cannot come.
                            if(dialog == null) {
                                LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, responseData.getMsg(), null);
                            }
                        }
                    } else if(6005 == responseData.getCode()) {
                        // 用户限制购买金额

                        if(modelBridge == null) {
                            LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, responseData.getMsg(), null);
                        } else {
                            // 6005 takes its dialog text from the pay_amount_limit string
                            // resource, but the callback still receives the server's message.
                            Dialog dialog = modelBridge.showForbidPayDialog(activity, ResourcesUtils.getString("pay_amount_limit", activity), new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, responseData.getMsg(), null);
                                }
                            });

                            if(dialog == null) {
                                LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, responseData.getMsg(), null);
                            }
                        }
                    } else {
                        // For any other code the callback fails first, and then the code and
                        // message are shown in a debug dialog.
                        LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, responseData.getMsg(), null);
                        String debugMsg = String.format("code : %d,\nmsg : %s",
                                responseData.getCode(), responseData.getMsg());
                        DebugDialog.showDebugDialog(activity, "error_pay", debugMsg);
                    }

                    LorverenSdkTrack.getInstance().trackApiHttpPostError("pay", null, "pay-lorveren-createOrder", "respdata-code-invalid", ApiUrl.API_PAY_ORDER, orderParams, false, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());

                    return;
                }

                final OrderData data;
                try {
                    Gson gson = new Gson();
                    // Malformed JSON raises JsonSyntaxException and fails the order. Gson returns
                    // null for a null or empty data string, which skips the payment block below.
                    data = gson.fromJson(responseData.getData(), OrderData.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.d("handle create order data exception -> " + e.toString());
                    LorverenResult.onResult(callback, StatusCode.SDK_PAY_FAIL, "create order data parse exception.", null);

                    LorverenSdkTrack.getInstance().trackApiHttpPostError("pay", null, "pay-lorveren-createOrder", "respdata-error", ApiUrl.API_PAY_ORDER, orderParams, false, 15, 1, responseData.getCode(), responseData.getMsg(), responseData.getData());
                    return;
                }

                if (data != null) {
                    SDKChannelConfig channelConfig = LorverenSdkCore.getInstance().getChannelConfig();
                    // A channel config marked only-channel-pay sends the order straight to that
                    // config's channel, skipping the device field and any web payment.
                    if (channelConfig != null && channelConfig.isOnlyChannelPay()) {
                        channelPay(activity, channelConfig.getChannelName(), payInfo, data, callback);
                        return;
                    }

                    // The device field is decoded by SDKUtils.decodeSpecial and parsed as JSON. A
                    // parse error is printed and falls through to the GOOGLE channel below.
                    if (!TextUtils.isEmpty(data.getDevice())) {
                        String device = SDKUtils.decodeSpecial(data.getDevice());
                        LogUtils.d("create order. trueDevice --> " + device);
                        try {
                            JSONObject deviceInfo = new JSONObject(device);
                            String id = deviceInfo.optString("id", "");
                            String rs_url = deviceInfo.optString("rs_url", "");
                            String otherPay = deviceInfo.optString("other_pay", "");
                            // other_pay is stored on the PayInfo before the id check, so it is set
                            // even when the web path is not taken.
                            payInfo.putStringExtra("other_pay_title", otherPay);
                            // The web path needs a non-empty id and rs_url and an id equal to the
                            // fixed value. Any other case falls through to GOOGLE channel pay.
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(rs_url)) {
                                if ( id.equals("0FGX3kuc")) {
                                    // The order's trade_data is extended in place with the
                                    // account's uinfo when present, the SDK region when a model
                                    // bridge exists, and the SDK version. buildPayUrl then adds
                                    // more keys.
                                    Map<String, String> trade_data = data.getTrade_data();

                                    String uinfo = "";
                                    AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
                                    if (accountInfo != null) {
                                        uinfo = accountInfo.getUinfo();
                                    }

                                    if (!TextUtils.isEmpty(uinfo)) {
                                        trade_data.put("uinfo", uinfo);
                                    }

                                    if(modelBridge != null) {
                                        trade_data.put("sdk_type", modelBridge.getSdkRegion());
                                    }

                                    trade_data.put("sdk_ver", LorverenSdkCore.getInstance().getSDKVersion());

                                    // The URL is built on the callback's thread, and only the
                                    // dialogs are posted to the UI thread.
                                    final String payWebUrl = buildPayUrl(activity, rs_url, trade_data);
                                    LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The onlyThirdPay property skips the selection dialog
                                            // and opens the web page directly. Without it and
                                            // without a model bridge, nothing is shown.
                                            if(RSProperties.getInstance().getBoolean("onlyThirdPay", false)) {
                                                showPayWebDialog(activity, payWebUrl, data.getR_order_no(), callback);
                                            } else {
                                                RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
                                                if(modelBridge != null) {
                                                    InternalAPI.trackSdkDot("show_select_payment_sdkregion_index");
                                                    // Button 2 pays through GOOGLE, button 3 opens the
                                                    // web page, and button 1 only tracks a close.
                                                    modelBridge.showPaymentSelectedDialog(activity, payInfo, new OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            long clickTime = System.currentTimeMillis();
                                                            if(which == 2) {
                                                                // Presses one second or less after the previous
                                                                // press are ignored, and lastClickTime is stored on
                                                                // every press. For example, presses at 10000, 10800
                                                                // and 11500 ms start one payment, because the third
                                                                // press is only 700 ms after the second.
                                                                if(clickTime - LorverenSdkPay.getInstance().lastClickTime > 1000L){
                                                                    //防止连续点击
                                                                    LorverenSdkPay.getInstance().lastClickTime = clickTime;

                                                                    LorverenSdkPay.getInstance().channelPay(activity, "GOOGLE", payInfo, data, callback);
                                                                }
                                                                LorverenSdkPay.getInstance().lastClickTime = clickTime;
                                                                InternalAPI.trackSdkDot("click_select_payment_sdkregion_googlepay");
                                                            } else if(which == 3) {
                                                                // Shares lastClickTime with button 2, so switching
                                                                // from one button to the other within a second is
                                                                // also ignored.
                                                                if(clickTime - LorverenSdkPay.getInstance().lastClickTime > 1000L) {
                                                                    //防止连续点击
                                                                    LorverenSdkPay.getInstance().lastClickTime = clickTime;

                                                                    showPayWebDialog(activity, payWebUrl, data.getR_order_no(), callback);
                                                                }
                                                                LorverenSdkPay.getInstance().lastClickTime = clickTime;
                                                                InternalAPI.trackSdkDot("click_select_payment_sdkregion_topup");
                                                            } else if(which == 1) {
                                                                InternalAPI.trackSdkDot("click_select_payment_sdkregion_close");
                                                            }
                                                        }
                                                    }, callback);
                                                }
                                            }

                                        }
                                    });

                                    // Returns so the GOOGLE fallback below does not run as well,
                                    // since the chosen dialog runs later on the UI thread.
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when the device field is empty, unparsable or lacks the required id
                    // and rs_url, and the order then goes to the GOOGLE channel.
                    channelPay(activity, "GOOGLE", payInfo, data, callback);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("create order fail -> " + t.toString());
                // A network failure is reported through payCallback, the latest pay call's
                // callback, and is tracked with code -1.
                if(payCallback != null) {
                    payCallback.onResult(new LorverenResult(StatusCode.SDK_PAY_FAIL, null, t.toString()));
                }

                LorverenSdkTrack.getInstance().trackApiHttpPostError("pay", null, "pay-lorveren-createOrder", "net-req-error", ApiUrl.API_PAY_ORDER, orderParams, false, 15, 1, -1, t.getMessage(), t.getMessage());
            }
        });
    }

    private void showPayWebDialog(Activity activity, String payWebUrl, String orderNo, LorverenCallback callback) {
        //打开web支付界面
        PayingDialog mPayingDialog = new PayingDialog(activity);
        mPayingDialog.setPayParams(callback, payWebUrl);
        if (mPayingDialog.isShowing()) {
            mPayingDialog.dismiss();
        }
        mPayingDialog.show();
    }


    /**
     * Returns a new map on each call. It holds the timestamp, app and channel ids, locale, device
     * data and token, plus the role and server and the game's order fields. A missing account
     * sends an empty access_token.
     */
    private HashMap<String, String> buildOrderParams(Context context, PayInfo payInfo, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));

        params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
        params.put("app_id", LorverenSdkCore.getInstance().getAppID());
        params.put("md_id", LorverenSdkCore.getInstance().getMDID());

        params.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
        params.put("time_zone", SDKUtils.getTimeZoneID());
        params.put("device_id", SDKDeviceUtils.getSDKDeviceId(context));
        params.put("sdk_ver", LorverenSdkCore.getInstance().getSDKVersion());
        params.put("token", token);

        params.put("role_id", payInfo.getRoleId());
        params.put("role_name", payInfo.getRoleName());
        params.put("role_level", payInfo.getRoleLevel());
        params.put("server_id", payInfo.getServerId());
        params.put("server_name", payInfo.getServerName());

        AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
        params.put("access_token", accountInfo == null ? "" : accountInfo.getAccess_token());

        params.put("order_amt", payInfo.getMoney());
        params.put("app_order_no", payInfo.getOrderId());
        params.put("app_subject", payInfo.getGoodsName());
        params.put("app_ext", payInfo.getOrderExt());

        params.put("currency", payInfo.getCurrency());

        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("os", "android");

        String androidId = DeviceUtils.getAndroidID(context);
        params.put("android_id", androidId);


        // Sent as an empty string on every order.
        params.put("cch_pay_data", "");

        // ad_id is read from the rs_sdk_config preferences and added only when non-empty, so
        // otherwise the key is absent rather than blank.
        final String AD_ID_IS_CONNECT_GP = "ad_id";
        SPHelper spHelper = new SPHelper(context, "rs_sdk_config");
        String mobileAdId = spHelper.getString(AD_ID_IS_CONNECT_GP, "");
        if (!TextUtils.isEmpty(mobileAdId)) {
            params.put(AD_ID_IS_CONNECT_GP, mobileAdId);
        }

        return params;
    }

    /**
     * Adds showTitlebar, af_uid and package_name to the map the caller passed, then joins the
     * query string with & when the base already has a ?, or with ? otherwise. For example, base
     * "pay?x=1" gives "pay?x=1&a=b", while base "pay" gives "pay?a=b".
     */
    private String buildPayUrl(Context ctx, String payBaseUrl, Map<String, String> trade_data) {
        trade_data.put("showTitlebar", "1"); //支付是否显示web自己的原生导航栏
        trade_data.put("af_uid",LorverenSdkTrack.getInstance().getAppsFlyerUID(ctx));
        trade_data.put("package_name",ctx.getPackageName());
        String payLink = buildQueryString(trade_data);
        String payUrlString;

        if (payBaseUrl.contains("?")) {
            payUrlString = payBaseUrl + "&" + payLink;
        } else {
            payUrlString = payBaseUrl + "?" + payLink;
        }

        LogUtils.d("payUrl --> " + payUrlString);
        return payUrlString;
    }

    /**
     * Joins the entries as key=value pairs separated by &, in the map's iteration order, and
     * returns null for a null map. For example, {a=1, b=2} gives a=1&b=2.
     */
    private String buildQueryString(Map<String, String> data) {
        String res = null;
        if (data != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key).append("=").append(value).append("&");
            }
            // Removes the trailing & that the loop adds after the last pair.
            sb.replace(sb.length() - 1, sb.length(), "");
            res = sb.toString();
        }

        return res;
    }

    private void ensureCurrencyLimit() {
        // An empty stored string counts as missing and starts a fetch. Any stored value, even a
        // stale one, prevents a fetch.
        final String currencyLimitData = RSProperties.getInstance().getString("pay_currency_limit_data", "");
        if(TextUtils.isEmpty(currencyLimitData)) {
            queryPayCurrencyLimit();
        }
    }

    /**
     * A two-step chain: a token request, then a post to the currency limit endpoint. Success
     * stores the data and clears currencyLimitQuerying, and each failure hands the current attempt
     * number to retryCurrencyLimit.
     */
    private void fetchCurrencyLimit(final int times) {
        // Set again on every attempt, so the flag stays true across the whole retry chain.
        currencyLimitQuerying = true;

        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                String token = responseData.getData();
                if (StringUtils.isEmpty(token)) {
                    LogUtils.w("queryPayCurrencyLimitRequest -- get common token failed, token is null");
                    // A missing token retries after one second, while request and server errors
                    // retry after three seconds.
                    retryCurrencyLimit(times, 1_000);
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
                params.put("app_id", LorverenSdkCore.getInstance().getAppID());
                params.put("token", token);
                params.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
                params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
                params.put("nonce", SDKUtils.getNonce(12));
                params.put("version", LorverenSdkCore.getInstance().getSDKVersion());

                ApiRequester.getInstance().post(ApiUrl.API_PAY_CURRENCY_LIMIT, params, new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, ResponseData responseData) {
                        if(200 == responseData.getCode()) {
                            String data = responseData.getData();
                            LogUtils.d("queryPayCurrencyLimitRequest success -- 解密数据：" + SDKUtils.decodeSpecial(data));
                            // Stores the data still encoded, and the decoded form is used only for
                            // the log line above.
                            RSProperties.getInstance().set("pay_currency_limit_data", data);

                            currencyLimitQuerying = false;
                        } else {
                            String errorLog = String.format("queryPayCurrencyLimitRequest -- get currency limit data error: code = %d, msg = %s",
                                    responseData.getCode(), responseData.getMsg());
                            LogUtils.w(errorLog);
                            retryCurrencyLimit(times, 3_000);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogUtils.w("queryPayCurrencyLimitRequest -- get currency limit data failed: " + t.getMessage());
                        retryCurrencyLimit(times, 3_000);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.w("queryPayCurrencyLimitRequest -- get common token failed: " + t.getMessage());
                retryCurrencyLimit(times, 3_000);
            }
        });
    }

    /**
     * Attempts 0, 1 and 2 schedule the next fetch on the main thread after the delay, and attempt
     * 3 ends the chain by clearing the flag. So failures at attempts 0 through 3 make four fetches
     * in all before it gives up.
     */
    final void retryCurrencyLimit(final int times, long timeout) {
        if(times < 3) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchCurrencyLimit(times+1);
                }
            }, timeout);
        } else {
            currencyLimitQuerying = false;
        }
    }
}
