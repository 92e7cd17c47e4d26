/*
 * Tracks the Play Asset Delivery packs named in PackConf.fastFollowPackList and reports their
 * progress and completion to the game through CSharpHelper. init must run first: it stores the
 * activity and the AssetPackManager and registers the state listener. The listener logs most state
 * changes, forwards download progress, and shows the confirmation dialog when Wi-Fi or user
 * consent is needed. When a pack completes, the listener re-runs the status query.
 * checkAssetPackStatus clears finishCalled and runs that query, which collects each completed
 * pack's asset path, fetches canceled, missing or failed packs again, and sends
 * onDownAssetsPackFinsh with the name-to-path map once per round when all packs are complete.
 */
package com.util;

import android.app.Activity;
import android.util.Log;

import com.PackConf;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.solrotra.sdk.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsPackHelper {
    /**
     * Null until init runs; every other method dereferences it, so none of them may be called
     * before init.
     */
    static AssetPackManager assetPackManager;
    /**
     * Host activity for every showConfirmationDialog call, whether it comes from the listener, the
     * query pass or showConfirmDia.
     */
    static Activity activityMain;
    /**
     * Registered by init. A COMPLETED update does not report the finish itself; it starts a fresh
     * query pass, so the finish decision always comes from a new look at every listed pack.
     */
    static  AssetPackStateUpdateListener mAssetPackStateUpdateListener = new AssetPackStateUpdateListener() {
        @Override
        public void onStateUpdate(AssetPackState assetPackState) {
            updateStatusCallLua(assetPackState);
            switch (assetPackState.status()) {
                case AssetPackStatus.UNKNOWN:
                    LogUtils.e(String.format("Asset Pack(%s) status UNKNOWN",assetPackState.name()));
                    break;
                case AssetPackStatus.PENDING:
                    LogUtils.e( String.format("Asset Pack(%s) status PENDING",assetPackState.name()));
                    break;
                case AssetPackStatus.DOWNLOADING:
                    // Only the DOWNLOADING state forwards progress to the game from the listener;
                    // TRANSFERRING progress is only logged here.
                    updateProCallLua(assetPackState);
                    LogUtils.e(
                            String.format(
                                    "Asset Pack(%s) status DOWNLOADING\n%s\n%s",
                                    assetPackState.name(),
                                    String.format(" - totalBytesToDownload = %s", assetPackState.totalBytesToDownload()),
                                    String.format(" - bytesDownloaded = %s", assetPackState.bytesDownloaded())));

                    break;
                case AssetPackStatus.TRANSFERRING:
                    LogUtils.e(
                        String.format(
                            "Asset Pack(%s) status TRANSFERRING\n%s",
                                assetPackState.name(),
                                String.format(" - transferProgressPercentage = %s",assetPackState.transferProgressPercentage())));

                    break;
                case AssetPackStatus.COMPLETED:
                    LogUtils.e(String.format("Asset Pack(%s) status COMPLETE",assetPackState.name()));
                    // A single pack completing does not mean the whole set is ready, so the full
                    // status check runs again.
                    queryAssetPackStatus();
                    break;
                case AssetPackStatus.FAILED:
                    LogUtils.e(String.format("Asset Pack(%s) status FAILED",assetPackState.name()));
                    break;
                case AssetPackStatus.CANCELED:
                    LogUtils.e(String.format("Asset Pack(%s) status CANCELED",assetPackState.name()));
                    break;
                case AssetPackStatus.WAITING_FOR_WIFI:
                    // Waiting for Wi-Fi is handled like a consent request: the dialog lets the
                    // user allow the download over the current network.
                    assetPackManager.showConfirmationDialog(activityMain);
                    break;
                case AssetPackStatus.NOT_INSTALLED:
                    LogUtils.e(String.format("Asset Pack(%s) status NOT_INSTALLED",assetPackState.name()));
                    break;
                case AssetPackStatus.REQUIRES_USER_CONFIRMATION:
                    assetPackManager.showConfirmationDialog(activityMain);
                    break;
            }
        }
    };

    public static void init(Activity act){
        activityMain = act;
        assetPackManager = AssetPackManagerFactory.getInstance(act.getApplicationContext());
        assetPackManager.registerListener(mAssetPackStateUpdateListener);
    }

    static void updateStatusCallLua(AssetPackState assetPackState){
        JSONObject callObj = new JSONObject();
        try {
            callObj.put("name",assetPackState.name());
            callObj.put("status",assetPackState.status());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Packs the name, byte counts, status code and transfer percentage into JSON and sends it to
     * the game as updateAssetsPackProgress; CSharpHelper adds the luaFuncName key to the same
     * object.
     */
    static void updateProCallLua(AssetPackState assetPackState){
        JSONObject callObj = new JSONObject();
        try {
            callObj.put("name",assetPackState.name());
            callObj.put("totalBytesToDownload",assetPackState.totalBytesToDownload());
            callObj.put("bytesDownloaded",assetPackState.bytesDownloaded());
            callObj.put("status",assetPackState.status());
            callObj.put("transferPro",assetPackState.transferProgressPercentage());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        CSharpHelper.callCSharpFunc("updateAssetsPackProgress",callObj);
    }

    /**
     * Lets the game open the consent dialog itself; like every other entry point, it needs init to
     * have run.
     */
    public static void showConfirmDia(){
        assetPackManager.showConfirmationDialog(activityMain);
    }

    static int requestCnt = 0;
    /** 本轮（游戏调用 checkAssetPackStatus 起）是否已回调过 onDownAssetsPackFinsh */
    static boolean finishCalled = false;

    /**
     * The game's request: starts a round that answers onDownAssetsPackFinsh once, when every
     * pack is COMPLETED (at once if they already are).
     */
    public static void checkAssetPackStatus() {
        finishCalled = false;
        queryAssetPackStatus();
    }

    /**
     * Called both by checkAssetPackStatus and by the listener on COMPLETED. The query is
     * asynchronous, so its result is handled later in onComplete, and this method returns at once.
     */
    static void queryAssetPackStatus() {
        if(PackConf.fastFollowPackList.length>0){
            List<String> packsName = new ArrayList<>();
            // getPackStates takes a list, so the configured array is copied into one.
            Collections.addAll(packsName, PackConf.fastFollowPackList);
            assetPackManager
                    .getPackStates(packsName)
                    .addOnCompleteListener(
                            new OnCompleteListener<AssetPackStates>() {
                                @Override
                                public void onComplete(Task<AssetPackStates> task) {
                                    // If the state query failed, task.getResult throws
                                    // RuntimeExecutionException; the catch only logs it, so
                                    // nothing is sent and the round waits for a later pass.
                                    try {
                                        JSONObject assetsPackPathObj = new JSONObject();
                                        // Counts completed packs seen so far in this pass. It can
                                        // equal the list length only at the last index, and only
                                        // after every path has been added. Example: with 3 packs
                                        // all complete, it reaches 3 on the third entry; if the
                                        // last pack is pending, it stops at 2 and nothing is sent.
                                        int finishCnt = 0;
                                        for (int i = 0;i<PackConf.fastFollowPackList.length;i++) {
                                            String targetPackName = PackConf.fastFollowPackList[i];
                                            final AssetPackState verifyState = task.getResult().packStates().get(targetPackName);
                                            switch (verifyState.status()) {
                                                case AssetPackStatus.COMPLETED:
                                                    finishCnt++;
                                                    assetsPackPathObj.put(targetPackName,assetPackManager.getPackLocation(targetPackName).assetsPath());
                                                    // The finish callback fires only when this pass sees
                                                    // every pack completed. A pass with some packs still
                                                    // pending reports nothing; a later COMPLETED update
                                                    // from the listener runs this check again.
                                                    // Several COMPLETED updates may each run a pass
                                                    // that sees all done: only the first one answers.
                                                    if(finishCnt == PackConf.fastFollowPackList.length && !finishCalled){
                                                        finishCalled = true;
                                                        finishDownAssetsCallLua(assetsPackPathObj);
                                                    }
                                                    break;
                                                case AssetPackStatus.WAITING_FOR_WIFI:
                                                case AssetPackStatus.REQUIRES_USER_CONFIRMATION:
                                                    assetPackManager.showConfirmationDialog(activityMain);
                                                    break;
                                                case AssetPackStatus.CANCELED:
                                                case AssetPackStatus.NOT_INSTALLED:
                                                case AssetPackStatus.FAILED:
                                                    // Re-requests just this pack; its progress then
                                                    // arrives through the listener, and its completion
                                                    // triggers another pass.
                                                    assetPackManager.fetch(Collections.singletonList(targetPackName));
                                                break;
                                            }
                                            // Progress is sent for every listed pack on every
                                            // pass, whatever its status.
                                            updateProCallLua(verifyState);
                                        }
                                    } catch (RuntimeExecutionException | JSONException e) {
                                        Log.d("MainActivity", e.getMessage());
                                    }
                                }
                            });
            requestCnt++;
        }else {
            // With no packs configured, the finish goes out immediately with an empty map.
            // finishCalled is not set here, so every call answers.
            finishDownAssetsCallLua(new JSONObject());
        }
    }
    public static void finishDownAssetsCallLua(JSONObject assetPath){
        CSharpHelper.callCSharpFunc("onDownAssetsPackFinsh",assetPath);
    }
}
