/*
 * Keeps a persisted map of order ids that still await server confirmation, and polls the server
 * for their payment status. addOrder, removeOrder and increaseRetryCount change the in-memory map
 * under its own lock, then each queues a save task; restoreQueue queues a load task. runNextTask
 * runs queued tasks one at a time, each on a new thread: it starts a task only while busy is
 * false, and each task clears busy and starts the next one itself. scheduleQuery posts one poll 10
 * seconds later on the main thread. That poll bumps each order's count, requests its status, and
 * drops orders the server confirms. Data goes to shared preferences, and is mirrored to a file on
 * external storage when permission allows.
 */
package com.solrotra.sdk.oversea.na.pay.analyze;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAnalyzeManager {

    private static final String TAG = "PayAnalyze : ";
    /**
     * Volatile so the unlocked null check in getInstance sees the fully built object that
     * createInstance publishes.
     */
    private static volatile PayAnalyzeManager instance;

    /**
     * Created lazily by the first load or save, because the app context comes from LorverenSdkCore
     * and may be null earlier.
     */
    private SPHelper spHelper;
    /**
     * Maps order id to an OrderBill holding its query count; every mutation locks on this map
     * itself.
     */
    private final HashMap<String, OrderBill> orderBills = new HashMap<>();
    /**
     * The %s becomes the app package name, and the result is appended to the shared data path;
     * e.g. package com.example.game gives pay/.com.example.game_order_bill_data.
     */
    private static final String FILE_NAME_FORMAT = "pay/.%s_order_bill_data";
    private static final String SP_NAME = "rs_order_bill_data";
    private static final String SP_KEY_ORDER_BILL = "rs_order_bill";

    /**
     * Pending load and save tasks; runNextTask drains them one at a time.
     */
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Set by runNextTask before a task's thread starts, and cleared by that task when it ends;
     * while it is true, no other queued task starts.
     */
    private boolean busy = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private PayAnalyzeManager() {
    }

    /**
     * The fast path skips locking once the instance exists; only the first callers go through
     * createInstance.
     */
    public static PayAnalyzeManager getInstance() {
        if (null == instance) {
            return createInstance();
        }
        return instance;
    }

    private static PayAnalyzeManager createInstance() {
        synchronized (PayAnalyzeManager.class) {
            // Second check inside the lock, so two threads racing past the first check still
            // create a single instance.
            if (null == instance) {
                instance = new PayAnalyzeManager();
            }
            return instance;
        }
    }

    /**
     * Each call posts its own one-shot poll, so calling it twice runs two polls; nothing repeats
     * on its own.
     */
    public void scheduleQuery() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrderStatuses();
            }
        }, 10000);
    }

    public void restoreQueue() {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                // Entries are merged with putAll, so ids added before the restore remain, and
                // stored entries replace in-memory ones with the same id.
                loadFromStorage();
                busy = false;
                // Clearing busy and calling runNextTask is what lets the next queued task start;
                // without these two steps the queue would stall.
                runNextTask();
            }
        });

    }

    public void saveQueue() {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, OrderBill> orderBillHashMap;
                // Copied under the lock, so serialization on the worker thread never walks the
                // live map while other threads change it.
                synchronized (orderBills) {
                    orderBillHashMap = new HashMap<>(orderBills);
                }
                saveToStorage(orderBillHashMap);
                busy = false;
                runNextTask();
            }
        });

    }

    /**
     * Null tasks are ignored; put on this unbounded queue does not wait for space.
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
        // Starts the task at once if nothing is running; otherwise the running task picks it up
        // when it finishes.
        runNextTask();
    }

    private void runNextTask() {
        if (busy) return;

        synchronized (taskQueue) {
            if (taskQueue.isEmpty()) {
                return;
            }
            // Set under the queue lock before the thread starts, so the task's own clearing of the
            // flag always comes after this.
            busy = true;
            Runnable task = taskQueue.poll();
            new Thread(task).start();
        }
    }

    /**
     * Null or empty ids are ignored; a save is queued even when the id was not in the map.
     */
    public void removeOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        synchronized (this.orderBills) {
            if (this.orderBills.containsKey(orderId)) {
                this.orderBills.remove(orderId);
            }
            this.saveQueue();
        }
        LogUtils.d(TAG + "outQueue -> " + this.orderBills.toString());
    }

    /**
     * An unknown id leaves the map unchanged, but a save is still queued.
     */
    public void increaseRetryCount(String orderId) {
        synchronized (this.orderBills) {
            if (this.orderBills.containsKey(orderId)) {
                OrderBill orderBill = this.orderBills.get(orderId);
                if (null != orderBill) {
                    orderBill.setQueryCount(orderBill.getQueryCount() + 1);
                }
            }
        }
        this.saveQueue();
    }

    public void addOrder(String orderId) {

        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        synchronized (this.orderBills) {
            // An existing order keeps its count; a new one starts at 0.
            if (!this.orderBills.containsKey(orderId)) {
                this.orderBills.put(orderId, new OrderBill(orderId, 0));
            }

            this.saveQueue();
        }
        LogUtils.d(TAG + "inQueue -> " + this.orderBills.toString());
    }

    private void queryOrderStatuses() {
        ArrayList<OrderBill> orderTempList;
        synchronized (this.orderBills) {
            // Works on a snapshot because removeOrder and the request callbacks change the map
            // during the loop.
            orderTempList = new ArrayList<>(this.orderBills.values());
        }
        for (OrderBill orderBill : orderTempList) {
            // Counts 0 through 120 are queried, which is 121 requests at most; on the next poll
            // the count is 121 and the order is dropped without a request.
            if (orderBill.getQueryCount() > 120) {
                this.removeOrder(orderBill.getOrderId());
                continue;
            }
            LogUtils.d(TAG + "getOrderInfo --> orderId --> " + orderBill.getOrderId());
            // Counted before the request, so failed or unanswered requests still use up attempts.
            this.increaseRetryCount(orderBill.getOrderId());
            HashMap<String, String> params = new HashMap<>();
            params.put("order_no", orderBill.getOrderId());
            //上送当前使用的语言文字
            params.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
            // Falls back to the literal "sdkversion" when the property is absent.
            params.put("sdk_ver", RSProperties.getInstance().getString("sdk_version", "sdkversion"));
            ApiRequester.getInstance().request(ApiUrl.API_QUERY_ORDER_STATUS, params, new ApiCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, ResponseData responseData) {
                    int code = responseData.getCode();
                    // Code 200 means the order is settled. The data is JSON with order_amt,
                    // currency and order_no, and the purchase is tracked before the order is
                    // removed by the order_no the server returns. A missing field throws
                    // JSONException, leaving the order for the next poll.
                    if (code == 200) {
                        try {
                            JSONObject dataObject;
                            dataObject = new JSONObject(responseData.getData());
                            String amount = dataObject.getString("order_amt");
                            String currency = dataObject.getString("currency");
                            String orderNo = dataObject.getString("order_no");
                            LorverenSdkTrack.getInstance().trackingPurchase(amount, currency);
                            PayAnalyzeManager.this.removeOrder(orderNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (code == 400001) {
                        // For code 400001 the data is the bare order number, and it is removed
                        // only once its count exceeds 5; e.g. with a count of 3 it stays, with 6
                        // it is removed.
                        String orderNo = responseData.getData();
                        if (PayAnalyzeManager.this.orderBills.containsKey(orderNo)
                                && PayAnalyzeManager.this.orderBills.get(orderNo).getQueryCount() > 5) {
                            PayAnalyzeManager.this.removeOrder(orderNo);
                        }
                    }
                }

                // On a failure the order stays in the map, so a later poll asks again.
                @Override
                public void onFailure(Throwable error) {
                }
            });
        }
    }

    /**
     * Shared preferences are the primary source; the external file is read only when preferences
     * hold nothing and read permission is granted.
     */
    private void loadFromStorage() {
        Context context = LorverenSdkCore.getInstance().getAppContext();
        if (null == context) {
            return;
        }
        if (null == spHelper) {
            spHelper = new SPHelper(context, SP_NAME);
        }
        String data = spHelper.getString(SP_KEY_ORDER_BILL);
        if (TextUtils.isEmpty(data)) {
            RSPermissionManager permissionManager = RSPermissionManager.getInstance();
            if (permissionManager.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)){
                try {
                    if (SDCardUtils.isSDCardEnable()) {
                        String filePath = SDCardUtils.getShareDataPath() + String.format(FILE_NAME_FORMAT, AppUtils.getAppPackageName(context));
                        if (FileUtils.isFileExists(filePath)) {
                            data = FileUtils.readFile2String(filePath, "UTF-8");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if (!TextUtils.isEmpty(data)) {
            // Stored text goes through SDKUtils.decodeSpecial before JSON parsing, matching the
            // encodeSpecial step in saveToStorage.
            data = SDKUtils.decodeSpecial(data);
            LogUtils.d(TAG + "data -> " + data);
            HashMap<String, OrderBill> orderTempMap;
            try {
                orderTempMap = new Gson().fromJson(data, new TypeToken<HashMap<String, OrderBill>>() {
                }.getType());
                synchronized (this.orderBills) {
                    this.orderBills.putAll(orderTempMap);
                }
                LogUtils.d(TAG + "orderBillQueueJson -> " + new Gson().toJson(this.orderBills));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter is the snapshot from saveQueue, not the live field. Preferences are written
     * whenever a context exists; the file is written only with write permission.
     */
    private void saveToStorage(HashMap<String, OrderBill> orderBills) {
        String orderBillQueueJson = new Gson().toJson(orderBills);
        LogUtils.d(TAG + "writeStorageData -> orderBillQueueJson -> " + orderBillQueueJson);
        orderBillQueueJson = SDKUtils.encodeSpecial(orderBillQueueJson);
        Context context = LorverenSdkCore.getInstance().getAppContext();
        // Without an app context the encoded JSON is built and then dropped, so nothing is
        // persisted.
        if (null == context) {
            return;
        }
        if (null == spHelper) {
            spHelper = new SPHelper(context, SP_NAME);
        }
        spHelper.put(SP_KEY_ORDER_BILL, orderBillQueueJson);
        RSPermissionManager permissionManager = RSPermissionManager.getInstance();
        if (permissionManager.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                if (SDCardUtils.isSDCardEnable()) {
                    String filePath = SDCardUtils.getShareDataPath() + String.format(FILE_NAME_FORMAT, AppUtils.getAppPackageName(context));
                    LogUtils.d(TAG + "filePath -> " + filePath);
                    // The old file is deleted and recreated first, and the write is non-appending,
                    // so the file holds only the current snapshot.
                    FileUtils.createFileByDeleteOldFile(filePath);
                    boolean success = FileUtils.writeFileFromString(filePath, orderBillQueueJson, false, "UTF-8");
                    if (success) {
                        LogUtils.d("Write order bill data to SDCard success");
                    } else {
                        LogUtils.e("Write order bill data to SDCard failed");
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Write order bill data to SDCard failed with exception: " + e.getMessage());
            }
        } else {
            LogUtils.w(TAG + "Write order bill data to SDCard file failed: No SDCard write permission");
        }
    }
}
