/*
 * Stand-in for Play Core's asset delivery service behind AssetPackManager (not a real class of the
 * library). It keeps the state of the app's asset packs and tells registered listeners of every
 * change on the main thread, as Play does:
 *  - a test declares packs and sets their states with setPackState (unknown packs make
 *    getPackStates/fetch fail, as for a pack that is not in the app bundle);
 *  - fetch moves a pack to PENDING and, with auto download on (the default), on through
 *    DOWNLOADING (0, half, all bytes) and TRANSFERRING to COMPLETED, or to FAILED when a test made
 *    that pack's downloads fail;
 *  - showConfirmationDialog answers as the user would (confirm by default); confirming resumes
 *    packs waiting for Wi-Fi or for confirmation;
 *  - a COMPLETED pack lives in <filesDir>/assetpacks/<name>/assets (created on completion).
 * Test hooks: setPackState, setAutoDownload, setDownloadFails, setUserConfirms, getPackStatus,
 * getConfirmationDialogCount, getFetchCount, reset.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInAssetPackManager implements AssetPackManager {

    private static StandInAssetPackManager instance;

    private final Context appContext;
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Pack> packs = new LinkedHashMap<>();
    private final Set<String> failingPacks = new HashSet<>();
    private final Map<String, Integer> fetchCounts = new LinkedHashMap<>();
    private boolean autoDownload = true;
    private boolean userConfirms = true;
    private int confirmationDialogCount;

    private static class Pack {
        final String name;
        int status = AssetPackStatus.NOT_INSTALLED;
        long bytesDownloaded;
        long totalBytes;
        int transferProgress;
        /** Bumped on every outside change, so a running download simulation of an older generation stops. */
        int generation;

        Pack(String name) {
            this.name = name;
        }

        AssetPackState snapshot() {
            return new AssetPackState(name, status, bytesDownloaded, totalBytes, transferProgress);
        }
    }

    private StandInAssetPackManager(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StandInAssetPackManager getInstance(Context context) {
        if (instance == null) {
            instance = new StandInAssetPackManager(context);
        }
        return instance;
    }

    // ------------------------------------------------------------------ AssetPackManager

    @Override
    public void registerListener(AssetPackStateUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        for (String name : packNames) {
            Pack pack = packs.get(name);
            if (pack == null) {
                return Tasks.forException(new IllegalArgumentException("Asset pack '" + name + "' is not available for this app"));
            }
            states.put(name, pack.snapshot());
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    @Override
    public synchronized Task<AssetPackStates> fetch(List<String> packNames) {
        for (String name : packNames) {
            if (!packs.containsKey(name)) {
                return Tasks.forException(new IllegalArgumentException("Asset pack '" + name + "' is not available for this app"));
            }
        }
        Map<String, AssetPackState> states = new LinkedHashMap<>();
        for (String name : packNames) {
            Pack pack = packs.get(name);
            Integer count = fetchCounts.get(name);
            fetchCounts.put(name, count == null ? 1 : count + 1);
            // Fetch never puts a pack into WAITING_FOR_WIFI or REQUIRES_USER_CONFIRMATION on its
            // own, as Play does for large downloads over mobile data; those states come only from
            // setPackState.
            if (pack.status != AssetPackStatus.COMPLETED && !isDownloading(pack.status)) {
                startDownload(pack);
            }
            states.put(name, pack.snapshot());
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    @Override
    public synchronized AssetPackLocation getPackLocation(String packName) {
        Pack pack = packs.get(packName);
        if (pack == null || pack.status != AssetPackStatus.COMPLETED) {
            return null;
        }
        return new AssetPackLocation(assetsDir(packName).getAbsolutePath());
    }

    /**
     * No dialog is shown and the activity is ignored: the task completes at once with RESULT_OK or
     * RESULT_CANCELED, as setUserConfirms chose, whereas Play shows the user a dialog and
     * completes the task when they answer.
     */
    @Override
    public synchronized Task<Integer> showConfirmationDialog(Activity activity) {
        confirmationDialogCount++;
        if (!userConfirms) {
            return Tasks.forResult(Activity.RESULT_CANCELED);
        }
        for (Pack pack : packs.values()) {
            if (pack.status == AssetPackStatus.WAITING_FOR_WIFI || pack.status == AssetPackStatus.REQUIRES_USER_CONFIRMATION) {
                startDownload(pack);
            }
        }
        return Tasks.forResult(Activity.RESULT_OK);
    }

    // ------------------------------------------------------------------ test hooks

    /** Declares the pack if needed and sets its state; listeners hear of it. */
    public void setPackState(String name, int status, long bytesDownloaded, long totalBytes) {
        setPackState(name, status, bytesDownloaded, totalBytes, status == AssetPackStatus.COMPLETED ? 100 : 0);
    }

    public synchronized void setPackState(String name, int status, long bytesDownloaded, long totalBytes, int transferProgress) {
        Pack pack = packs.get(name);
        if (pack == null) {
            pack = new Pack(name);
            packs.put(name, pack);
        }
        pack.generation++;
        update(pack, status, bytesDownloaded, totalBytes, transferProgress);
    }

    /** Whether fetch (and a confirmed dialog) runs the download on by itself. */
    public synchronized void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    /** Downloads of this pack end in FAILED. */
    public synchronized void setDownloadFails(String name, boolean fails) {
        if (fails) {
            failingPacks.add(name);
        } else {
            failingPacks.remove(name);
        }
    }

    /** The user's answer to the next confirmation dialogs. */
    public synchronized void setUserConfirms(boolean confirms) {
        this.userConfirms = confirms;
    }

    /** The pack's status, or -1 if the pack is unknown. */
    public synchronized int getPackStatus(String name) {
        Pack pack = packs.get(name);
        return pack == null ? -1 : pack.status;
    }

    public synchronized int getConfirmationDialogCount() {
        return confirmationDialogCount;
    }

    public synchronized int getFetchCount(String name) {
        Integer count = fetchCounts.get(name);
        return count == null ? 0 : count;
    }

    /** Forgets the manager, its packs and listeners (a fresh process). */
    public static synchronized void reset() {
        instance = null;
    }

    // ------------------------------------------------------------------ internals

    private static boolean isDownloading(int status) {
        return status == AssetPackStatus.PENDING || status == AssetPackStatus.DOWNLOADING || status == AssetPackStatus.TRANSFERRING;
    }

    private File assetsDir(String name) {
        return new File(new File(new File(appContext.getFilesDir(), "assetpacks"), name), "assets");
    }

    /** Sets the state and tells the listeners on the main thread. Caller holds the lock. */
    private void update(Pack pack, int status, long bytesDownloaded, long totalBytes, int transferProgress) {
        pack.status = status;
        pack.bytesDownloaded = bytesDownloaded;
        pack.totalBytes = totalBytes;
        pack.transferProgress = transferProgress;
        if (status == AssetPackStatus.COMPLETED) {
            assetsDir(pack.name).mkdirs();
        }
        final AssetPackState state = pack.snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AssetPackStateUpdateListener listener : listeners) {
                    listener.onStateUpdate(state);
                }
            }
        });
    }

    /** PENDING now, then (with auto download) the steps of a download, one main-thread message each. Caller holds the lock. */
    private void startDownload(final Pack pack) {
        pack.generation++;
        final int generation = pack.generation;
        final long total = pack.totalBytes;
        update(pack, AssetPackStatus.PENDING, 0, total, 0);
        if (!autoDownload) {
            return;
        }
        final boolean fails = failingPacks.contains(pack.name);
        final List<long[]> steps = new ArrayList<>();
        steps.add(new long[]{AssetPackStatus.DOWNLOADING, 0, 0});
        steps.add(new long[]{AssetPackStatus.DOWNLOADING, total / 2, 0});
        if (fails) {
            steps.add(new long[]{AssetPackStatus.FAILED, total / 2, 0});
        } else {
            steps.add(new long[]{AssetPackStatus.DOWNLOADING, total, 0});
            steps.add(new long[]{AssetPackStatus.TRANSFERRING, total, 50});
            steps.add(new long[]{AssetPackStatus.COMPLETED, total, 100});
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (final long[] step : steps) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (StandInAssetPackManager.this) {
                        if (pack.generation != generation) {
                            return;
                        }
                        update(pack, (int) step[0], step[1], total, (int) step[2]);
                    }
                }
            });
        }
    }
}
