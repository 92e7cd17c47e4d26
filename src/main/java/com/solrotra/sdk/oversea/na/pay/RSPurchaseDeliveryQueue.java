/*
 * Keeps the purchases that still await server delivery in memory, stores them between runs, and
 * retries the delivery notice for each until the server accepts it. Orders enter through inQueue,
 * keyed by order id, and every change writes the whole map. Writes and reads run one at a time on
 * background threads fed from taskQueue. They save an encoded JSON map to shared preferences and,
 * when permission allows, to an external file. Retries go through a main-looper Handler: a notify
 * message carrying an order id makes the holder call back into doNotifyDelivery, whose HTTP result
 * either removes the order or schedules another delayed attempt. readFromStorage is asynchronous,
 * so notifyAllDeliveryDelay only reschedules the orders that loading has already merged.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.pay.entity.RSCheckReceiptData;
import com.solrotra.sdk.oversea.na.pay.entity.RSPayloadData;
import com.solrotra.sdk.oversea.na.pay.entity.RSPurchaseData;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Generic over T, the store-specific purchase payload; the holder supplies the store operations,
 * and this class owns the queue, its storage and the retry timing.
 */
public final class RSPurchaseDeliveryQueue<T> implements Handler.Callback {

    private static final String TAG = "RSPurchaseDeliveryQueue : ";
    /**
     * What values of the Handler messages; notify messages carry the order id in obj and a force
     * flag in arg1, while inventory messages carry nothing.
     */
    private static final int MSG_QUERY_INVENTORY = 1;
    private static final int MSG_NOTIFY_DELIVERY = 2;

    private final Context context;
    private final String sdCardFileName;
    private final String spFileName;
    private final String spDataKey;
    /**
     * Type of the T payload alone, used after loading to rebuild each purchase's payload as a real
     * T.
     */
    private final Type purchaseDataType;
    /**
     * Type of the whole stored map, used for the first pass of parsing in loadFromDisk.
     */
    private final Type purchaseDataMapType;
    private final RSPurchaseHolder<T> holder;

    /**
     * Pending orders keyed by order id; every access synchronizes on this map because storage
     * tasks run on their own threads.
     */
    private final HashMap<String, RSPurchaseData<T>> purchaseMap = new HashMap<>();

    /**
     * Storage tasks waiting to run; together with taskRunning it makes reads and writes run one
     * after another.
     */
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    /**
     * Set when a task thread starts and cleared by that task just before it calls runNextTask.
     */
    private boolean taskRunning = false;

    /**
     * Bound to the main looper, so handleMessage and the holder calls it makes run on the main
     * thread; Handler matches a message obj by reference, so duplicate checks only find an order
     * whose getOrderId returns the same String instance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Created lazily by whichever storage task needs it first.
     */
    private SPHelper spHelper;

    public RSPurchaseDeliveryQueue(Context context,
                                   RSPurchaseHolder<T> holder,
                                   String queueSDCardFileName,
                                   String queueSPFileName,
                                   String spPurchaseDataKey,
                                   Type purchaseDataType,
                                   Type purchaseDataMapType) {
        // The application context is kept so this long-lived queue holds no Activity.
        this.context = context.getApplicationContext();
        this.holder = holder;
        this.sdCardFileName = queueSDCardFileName;
        this.spFileName = queueSPFileName;
        this.spDataKey = spPurchaseDataKey;
        this.purchaseDataType = purchaseDataType;
        this.purchaseDataMapType = purchaseDataMapType;
    }

    /**
     * Notify delivery result to cch server
     *
     * @param purchase    PurchaseData
     * @param payload     payload
     * @param receiptData receiptData
     * @param signature   signature
     * @param forceNotify notify even for day-limited or out-of-date orders
     */
    public void doNotifyDelivery(final RSPurchaseData<T> purchase,
                                 final RSPayloadData payload,
                                 String receiptData,
                                 String signature,
                                 boolean forceNotify) {
        // 每日限购商品 非强制通知时不处理
        if (purchase.isDayLimit() && !forceNotify) {
            // Day-limited orders are left as they are, with no count bump, no request and no
            // removal, unless the call is forced.
            return;
        }

        // 过期订单
        if (purchase.isInvalid() && !forceNotify) {
            // An expired order is dropped, consumed and reported as failed without contacting the
            // server.
            outQueue(purchase);

            // 消耗商品
            holder.consumeItem(purchase);

            // Reported only when notifyTimes is at most 1; see dispatchDeliveryResult.
            dispatchDeliveryResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED, "Order out of date", purchase);
            return;
        }

        // 递增通知次数
        recordNotifyAttempt(purchase);

        // 构建请求参数
        final HashMap<String, String> params = new HashMap<>();
        // recordNotifyAttempt has already raised notifyTimes on the stored copy, so the counts
        // sent in reports below include this attempt when purchase is that stored object.
        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
        params.put("app_id", LorverenSdkCore.getInstance().getAppID());
        params.put("sdk_ver", LorverenSdkCore.getInstance().getSDKVersion());
        params.put("uid", payload.getUid());
        params.put("product_id", payload.getProduct_id());
        params.put("product_name", payload.getProduct_name());
        params.put("r_order_no", payload.getOrder_no());
        // Receipt and signature are passed through as received; the server uses them together with
        // the order number to check the purchase.
        params.put("receipt_data", receiptData);
        params.put("receipt_sign", signature);

        // 内部通知服务端已发货
        InternalAPI.postRequestNoCommonParams(payload.getNotify_url(), params, new ApiCallback() {
            // No work is needed before the request starts.
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable exception) {
                // Network or transport failure: the order stays queued and a delayed retry is
                // scheduled, unless one is already pending.
                LogUtils.d(TAG + "Notify delivery fail -> " + exception.toString() + "\npurchase -> " + purchase.toString());
                // 发货失败 继续通知
                notifyDelivery(purchase, true, false);
                // 上报
                dispatchDeliveryResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED, "Pay failed: notify delivery failed: " + exception.getMessage(), purchase);
                // There is no HTTP status here, so the report below passes -1 for the code.
                final String exceptionInfo = "Notify delivery failed: "
                        + exception.getMessage() + ","
                        + "sdkOrderId = " + payload.getOrder_no() + ","
                        + "orderId = " + purchase.getOrderId() + ","
                        + "notifyTimes = " + purchase.getNotifyTimes() + ","
                        + "orderDataType = " + purchase.getPurchaseData().getClass();
                // 记录请求失败的情况
                InternalAPI.trackApiRequestError(
                        "pay",
                        null,
                        "pay-lorveren-delivery",
                        "respdata-code-invalid",
                        payload.getNotify_url(),
                        params, false, 15,
                        purchase.getNotifyTimes(),
                        -1, exceptionInfo, exceptionInfo);
            }

            // Two separate decisions follow: the consume_code in the body decides consumption,
            // while responseObj's code decides whether the order leaves the queue.
            @Override
            public void onSuccess(int statusCode, ResponseData responseObj) {

                // 消耗商品
                try {
                    // data may parse to null, for example when it is empty, and then nothing is
                    // consumed.
                    final RSCheckReceiptData receiptData = new Gson().fromJson(responseObj.getData(), RSCheckReceiptData.class);
                    if (receiptData != null) {
                        LogUtils.d(TAG + "notify delivery --> receiptData -> " + receiptData.toString());
                        // A consume_code of 200 means the server has granted the item; the stored
                        // consumed flag guards against consuming twice.
                        if (200 == receiptData.getConsume_code()) {
                            // 发货成功
                            if (!isPurchaseConsumed(purchase)) {
                                holder.consumeItem(purchase);
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A body that fails to parse only skips consumption; the status check below
                    // still runs.
                    LogUtils.d(TAG + "notify receipt --> parse receiptData exception -> " + e.toString());
                    // 上报
                    final String exceptionInfo = "Notify delivery failed: "
                            + e.getMessage() + ", "
                            + "data = " + responseObj.getData() + ","
                            + "sdkOrderId = " + payload.getOrder_no() + ","
                            + "orderId = " + purchase.getOrderId() + ","
                            + "notifyTimes = " + purchase.getNotifyTimes() + ","
                            + "orderDataType = " + purchase.getPurchaseData().getClass();
                    // 记录返回数据解析失败的情况
                    InternalAPI.trackApiRequestError(
                            "pay",
                            null,
                            "pay-lorveren-delivery",
                            "respdata-error",
                            payload.getNotify_url(),
                            params, false, 15,
                            purchase.getNotifyTimes(),
                            -1, exceptionInfo, responseObj.getData());
                }

                // Success is any code from 200 up to but not including
                // HTTP_PAY_NOTIFY_SUCCESS_MAX. For example, 200 removes the order, while 500 keeps
                // it and schedules a retry.
                if (responseObj.getCode() >= 200 && responseObj.getCode() < StatusCode.HTTP_PAY_NOTIFY_SUCCESS_MAX) {

                    LogUtils.d(TAG + "Do the process of out queue.");

                    // 记录成功通知
                    InternalAPI.addPaySuccessOrderId(payload.getOrder_no());

                    // 出队列
                    outQueue(purchase);

                    // 通知支付结果
                    dispatchDeliveryResult(StatusCode.SDK_PAY_SUCCESS, "Pay successfully.", purchase);

                    // Fires on every successful notice, unlike dispatchDeliveryResult, which may
                    // skip later attempts.
                    LorverenSdkTrack.getInstance().channelEventTracking("pay_success", null);

                } else {
                    // 发货失败 继续通知
                    LogUtils.d(TAG + "notify delivery --> server error.");
                    // Delayed retry; hasMessages keeps a second message for the same order from
                    // being stacked.
                    notifyDelivery(purchase, true, false);
                    dispatchDeliveryResult(
                            StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED,
                            "Pay failed: notify delivery failed：" + responseObj.toString(),
                            purchase);

                    // Built before reporting so that the code, message and count are taken at this
                    // attempt.
                    final String exceptionInfo = "Notify delivery failed: "
                            + "code = " + responseObj.getCode() + ", "
                            + "msg = " + responseObj.getMsg() + ","
                            + "sdkOrderId = " + payload.getOrder_no() + ","
                            + "orderId = " + purchase.getOrderId() + ","
                            + "notifyTimes = " + purchase.getNotifyTimes() + ","
                            + "orderDataType = " + purchase.getPurchaseData().getClass();

                    // 记录服务器返回非200状态码的情况
                    InternalAPI.trackApiRequestError(
                            "pay",
                            null,
                            "pay-lorveren-delivery",
                            "respdata-code-invalid",
                            payload.getNotify_url(),
                            params, false, 15,
                            purchase.getNotifyTimes(),
                            responseObj.getCode(), exceptionInfo, responseObj.getData());
                }
            }
        });
    }

    /**
     * Linear search over the values; returns the first match or null, and a null orderId throws
     * because equals is called on it.
     */
    public RSPurchaseData<T> getPurchaseByOrderId(String orderId) {
        synchronized (purchaseMap) {
            Collection<RSPurchaseData<T>> purchaseDataCollection = purchaseMap.values();
            for (RSPurchaseData<T> purchaseData : purchaseDataCollection) {
                if (orderId.equals(purchaseData.getOrderId())) {
                    return purchaseData;
                }
            }
            return null;
        }
    }

    /**
     * Returns a new list each time, empty for an empty or null productId, so callers may change it
     * freely.
     */
    public List<RSPurchaseData<T>> getPurchaseByProductId(String productId) {
        final List<RSPurchaseData<T>> purchases = new ArrayList<>();
        if (TextUtils.isEmpty(productId)) {
            return purchases;
        }
        synchronized (purchaseMap) {
            Collection<RSPurchaseData<T>> purchaseDataCollection = purchaseMap.values();
            for (RSPurchaseData<T> purchaseData : purchaseDataCollection) {
                if (productId.equals(purchaseData.getProductId())) {
                    purchases.add(purchaseData);
                }
            }
            return purchases;
        }
    }

    /**
     * Runs on the main thread for messages sent by notifyDelivery, notifyAllDeliveryDelay and
     * queryInventory.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY_DELIVERY: {
                // obj is always the order id string for this message kind.
                final String orderId = (String) msg.obj;
                if (!TextUtils.isEmpty(orderId)) {
                    // The order is looked up again now, so one removed since the message was sent
                    // is skipped silently.
                    final RSPurchaseData<T> purchase = findPurchase(orderId);
                    if (purchase != null) {
                        // arg1 is 1 only when sent by notifyDelivery with isDelay false and
                        // forceNotify true; delayed messages leave it at 0.
                        final boolean forceNotify = msg.arg1 == 1;
                        holder.doNotifyDelivery(purchase, forceNotify);
                    }
                }
                return true;
            }
            case MSG_QUERY_INVENTORY: {
                // Delegates to the holder, which reads the store's current purchases.
                holder.queryInventoryAsync();
                return true;
            }
        }
        // false lets Handler fall through to its own handling for unknown what values.
        return false;
    }

    /**
     * An existing entry with the same order id is kept, so its notify count and consumed flag
     * survive; the write is queued even then.
     */
    public void inQueue(RSPurchaseData<T> purchaseData) {
        if (purchaseData == null) {
            return;
        }
        synchronized (purchaseMap) {
            if (!purchaseMap.containsKey(purchaseData.getOrderId())) {
                purchaseMap.put(purchaseData.getOrderId(), purchaseData);
            }
            writeToStorage();
        }
    }

    /**
     * Adds the whole batch under one lock and queues a single write for it.
     */
    public void inQueue(Collection<RSPurchaseData<T>> purchaseDatas) {
        if (purchaseDatas == null || purchaseDatas.isEmpty()) {
            return;
        }
        synchronized (purchaseMap) {
            for (RSPurchaseData<T> purchaseData : purchaseDatas) {
                final String orderId = purchaseData.getOrderId();
                if (!purchaseMap.containsKey(orderId)) {
                    purchaseMap.put(orderId, purchaseData);
                }
            }
            writeToStorage();
        }
    }

    /**
     * Each order waits its own retry delay; orders that already have a pending message keep it,
     * which stops repeated calls from stacking.
     */
    public void notifyAllDeliveryDelay() {
        List<RSPurchaseData<T>> purchases = snapshotPurchases();
        for (RSPurchaseData<T> purchaseData : purchases) {
            if (!handler.hasMessages(MSG_NOTIFY_DELIVERY, purchaseData.getOrderId())) {
                // The message is made without arg1, so these notices are never forced.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_NOTIFY_DELIVERY, purchaseData.getOrderId()), purchaseData.getNotifyRetryDelay());
            }
        }
    }

    /**
     * Delayed mode keeps a retry that is already pending. Immediate mode first cancels any pending
     * retry for the order, so only the new forced or unforced message runs.
     */
    public void notifyDelivery(RSPurchaseData<T> purchase, boolean isDelay, boolean forceNotify) {
        if (isDelay) {
            if (!handler.hasMessages(MSG_NOTIFY_DELIVERY, purchase.getOrderId())) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_NOTIFY_DELIVERY, purchase.getOrderId()), purchase.getNotifyRetryDelay());
            }
        } else {
            removeNotifyMessage(purchase);

            handler.sendMessage(handler.obtainMessage(MSG_NOTIFY_DELIVERY, forceNotify ? 1 : 0, 0, purchase.getOrderId()));
        }
    }

    /**
     * Removing an unknown order id still queues a write.
     */
    public void outQueue(RSPurchaseData<T> purchaseData) {
        synchronized (purchaseMap) {
            purchaseMap.remove(purchaseData.getOrderId());
            writeToStorage();
        }
    }

    /**
     * Delayed mode waits 60000 ms, 60 s, and keeps a query that is already pending; immediate mode
     * replaces any pending query and runs on the next loop.
     */
    public void queryInventory(boolean isDelay) {
        if (isDelay) {
            if (handler.hasMessages(MSG_QUERY_INVENTORY)) {
                return;
            }
            handler.sendEmptyMessageDelayed(MSG_QUERY_INVENTORY, 60000);
        } else {
            if (handler.hasMessages(MSG_QUERY_INVENTORY)) {
                handler.removeMessages(MSG_QUERY_INVENTORY);
            }
            handler.sendEmptyMessage(MSG_QUERY_INVENTORY);
        }
    }

    /**
     * Merges the stored orders into memory on a worker thread; putAll lets a stored entry replace
     * an in-memory one with the same order id.
     */
    public void readFromStorage() {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                loadFromDisk();
                // Clearing the flag before runNextTask lets the next queued task start; without it
                // the queue would stall for good.
                taskRunning = false;
                runNextTask();
            }
        });
    }

    /**
     * Changes the stored copy, not the passed object, and queues a write even when the order is
     * missing.
     */
    public void setConsumed(RSPurchaseData<T> purchase, boolean consumed) {
        synchronized (purchaseMap) {
            final String orderId = purchase.getOrderId();
            if (purchaseMap.containsKey(orderId)) {
                purchaseMap.get(orderId).setConsumed(consumed);
            }
            writeToStorage();
        }
    }

    /**
     * The copy is taken when the task runs, not when it is queued, so it saves the latest map;
     * each write replaces the whole stored map.
     */
    public void writeToStorage() {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, RSPurchaseData<T>> snapshot = new HashMap<>(purchaseMap);
                persistData(snapshot);
                taskRunning = false;
                runNextTask();
            }
        });
    }

    /**
     * An order that is not queued counts as not consumed.
     */
    private boolean isPurchaseConsumed(RSPurchaseData<T> purchase) {
        synchronized (purchaseMap) {
            final String orderId = purchase.getOrderId();
            if (purchaseMap.containsKey(orderId)) {
                return purchaseMap.get(orderId).isConsumed();
            }
        }
        return false;
    }

    /**
     * Only the stored copy's count rises; the write is queued after the lock is released.
     */
    private void recordNotifyAttempt(RSPurchaseData<T> purchase) {
        synchronized (purchaseMap) {
            final String orderId = purchase.getOrderId();
            if (purchaseMap.containsKey(orderId)) {
                purchaseMap.get(orderId).timePlus();
            }
        }
        writeToStorage();
    }

    /**
     * Reports only the first attempt (notifyTimes 0 or 1). With notifyTimes 2, a retry's failure,
     * and even its later success, is not passed to onDeliveryResult.
     */
    private void dispatchDeliveryResult(int resultCode, String message, RSPurchaseData<T> purchase) {
        if (purchase.getNotifyTimes() > 1) {
            return;
        }
        holder.onDeliveryResult(resultCode, message, purchase);
    }

    /**
     * Starts at most one thread at a time; the running task calls back here when it ends, so the
     * queue drains in order.
     */
    private void runNextTask() {
        if (taskRunning) {
            return;
        }
        synchronized (taskQueue) {
            if (taskQueue.isEmpty()) {
                return;
            }
            taskRunning = true;
            Runnable nextTask = taskQueue.poll();
            new Thread(nextTask).start();
        }
    }

    /**
     * Shared preferences come first; the external file is read only when they hold nothing and
     * read permission is granted.
     */
    private void loadFromDisk() {
        if (spHelper == null) {
            spHelper = new SPHelper(context, spFileName);
        }
        String json = spHelper.getString(spDataKey);
        if (TextUtils.isEmpty(json)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                if (SDCardUtils.isSDCardEnable()) {
                    final String sdCardPath = SDCardUtils.getShareDataPath();
                    final String purchaseQueuePath = sdCardPath + sdCardFileName;
                    if (FileUtils.isFileExists(purchaseQueuePath)) {
                        json = FileUtils.readFile2String(purchaseQueuePath, "UTF-8");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(json)) {
            // Reverses the encodeSpecial step done in persistData.
            json = SDKUtils.decodeSpecial(json);
            LogUtils.d(TAG + "data -> " + json);
            try {
                Gson gson = new Gson();
                HashMap<String, RSPurchaseData<T>> purchaseMap = gson.fromJson(json, purchaseDataMapType);
                if (purchaseMap == null) {
                    return;
                }
                // Each payload is turned back into JSON and parsed with purchaseDataType, so the
                // field holds an instance of T rather than what Gson built while parsing the whole
                // map.
                for (Map.Entry<String, RSPurchaseData<T>> entry : purchaseMap.entrySet()) {
                    String purchaseDataJson = gson.toJson(entry.getValue().getPurchaseData());
                    T purchaseData = gson.fromJson(purchaseDataJson, purchaseDataType);
                    entry.getValue().setPurchaseData(purchaseData);
                }

                // Only a fully parsed map is merged; any exception above leaves memory unchanged.
                synchronized (this.purchaseMap) {
                    this.purchaseMap.putAll(purchaseMap);
                }
                LogUtils.d(TAG + "purchaseQueueJson -> " + json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order id is checked by reference; see the handler field.
     */
    private void removeNotifyMessage(RSPurchaseData<T> purchase) {
        final String orderId = purchase.getOrderId();
        if (handler.hasMessages(MSG_NOTIFY_DELIVERY, orderId)) {
            handler.removeMessages(MSG_NOTIFY_DELIVERY, orderId);
        }
    }

    /**
     * The copy lets callers post messages without holding the lock.
     */
    private List<RSPurchaseData<T>> snapshotPurchases() {
        synchronized (purchaseMap) {
            return new ArrayList<>(purchaseMap.values());
        }
    }

    private RSPurchaseData<T> findPurchase(String orderId) {
        synchronized (purchaseMap) {
            return purchaseMap.get(orderId);
        }
    }

    /**
     * The queue has no bound, so put does not block here; runNextTask then starts the task if no
     * other task is running.
     */
    private void enqueueTask(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (taskQueue) {
            try {
                taskQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        runNextTask();
    }

    /**
     * Runs on a task thread. Preferences are always written, and the external file only when write
     * permission is granted.
     */
    private void persistData(HashMap<String, RSPurchaseData<T>> snapshot) {
        final String purchaseQueueJson = new Gson().toJson(snapshot);
        LogUtils.d(TAG + "writeStorageData -> purchaseQueueJson -> " + purchaseQueueJson);
        final String encodeData = SDKUtils.encodeSpecial(purchaseQueueJson);

        if (spHelper == null) {
            spHelper = new SPHelper(context, spFileName);
        }
        spHelper.put(spDataKey, encodeData);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            try {
                if (SDCardUtils.isSDCardEnable()) {
                    final String sdCardPath = SDCardUtils.getShareDataPath();
                    final String filePath = sdCardPath + sdCardFileName;
                    LogUtils.d(TAG + "filePath -> " + filePath);
                    // The old file is deleted and the full content is written without appending,
                    // so the file never holds two snapshots.
                    FileUtils.createFileByDeleteOldFile(filePath);
                    final boolean writeResult = FileUtils.writeFileFromString(filePath, encodeData, false, "UTF-8");
                    if (writeResult) {
                        LogUtils.d("Write google pay order info to SDCard success");
                    } else {
                        LogUtils.e("Write google pay order info to SDCard failed");
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Write google pay order info to SDCard failed with exception: " + e.getMessage());
            }
        } else {
            LogUtils.w(TAG + "Write pay order info to SDCard file failed: No SDCard write permission");
        }
    }
}
