/*
 * Foreground IntentService that runs batches of file downloads on a thread pool and shows their
 * progress in one notification. init must store a Context first. downLoadFile and
 * downLoadFileRenewal parse a JSON request into a queue of DownloadInfo tasks, append it to the
 * static batch queue, and start the service if no batch is in progress. onHandleIntent takes
 * batches one at a time, feeds their tasks to a ThreadPoolExecutor, and turns
 * DownloadInfo.proTaskQueue entries into notification updates on its own thread. When it ends, it
 * starts itself again if batches arrived late.
 */
package com.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.solrotra.sdk.library.utils.AppUtils;
import com.unity3d.player.R;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadService extends IntentService{
    static Context context;

    private static final String TAG = "DownLoadService";
    static boolean isRunning;
    private static final int DOWNLOAD_NOTIFY_ID = 1000;
    private NotificationManager notificationManager;
    /**
     * One entry per download request. Callers on any thread add to it and the service worker polls
     * it, hence the concurrent queue.
     */
    private static ConcurrentLinkedQueue<ConcurrentLinkedQueue<DownloadInfo>> downloadTaskQueue = new ConcurrentLinkedQueue<>();
    /**
     * Non-null only while onHandleIntent is working through a batch. It is volatile so that
     * downLoadFileList, running on another thread, sees whether a run is in progress.
     */
    private static volatile ConcurrentLinkedQueue<DownloadInfo> curDownloadInfoQueue;
    static boolean keepDownLoad = false;

    /**
     * Each request overwrites these values, but they are read only when onHandleIntent builds its
     * executor, so a request that arrives mid-run shapes the next run.
     */
    static int corePoolSize = 5;
    static int maximumPoolSize = 15;  // 默认最大线程数
    static long keepAliveTime = 60L;   // 设置线程空闲超时60秒

    /**
     * Low importance with no sound, vibration or light effects beyond colour. It relies on
     * notificationManager, which getNotification sets before it calls getChannelId.
     */
    private String createNotificationChannel(String channelId, String channelName) {
        NotificationChannel chan = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        chan.setVibrationPattern(new long[]{0});
        chan.enableVibration(false);
        chan.setSound(null,null);
        notificationManager.createNotificationChannel(chan);
        return channelId;
    }


    public static void init(Context c){
        context = c;
    }
    public DownLoadService(String name) {
        super(name);
    }
    public DownLoadService(){
        super("DownLoadService");
    }
    /**
     * On API 26 and above, startForegroundService requires the service to call startForeground
     * soon after; onCreate does that.
     */
    public static void startService(){
        Intent serviceIntent = new Intent(context, DownLoadService.class);

        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * Channels exist only from API 26. Below that the empty id is passed to the builder and
     * ignored by older systems.
     */
    String getChannelId() {
        String notificationChannelId = "";
        // 8.0 以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = createNotificationChannel("zdwj.foreground", "ForegroundService");
        }
        return notificationChannelId;
    }
    /**
     * Fetches the NotificationManager on first use, because onCreate is the first caller and no
     * earlier setup assigns it.
     */
    Notification getNotification(RemoteViews remoteViews,String title) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        String notificationChannelId = getChannelId();
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this, notificationChannelId);
        if(remoteViews != null){
            builder.setCustomContentView(remoteViews);
        }
        Notification notification = builder.
                setContentText("").
                setContentTitle(title).
                setSmallIcon(R.drawable.downloadimg).
                setPriority(Notification.PRIORITY_MIN).
                setCategory(Notification.CATEGORY_SERVICE).
                setSound(null).
                setVibrate(new long[]{0}).
                build();
        return notification;
    }
    /**
     * The bar's max and value are the inputs times 100, truncated; the text is pro/max as a
     * percentage with two decimals. Example: pro 2500, max 10000 gives a bar at 250000 of 1000000
     * and the text "25.00%".
     */
    public void updateProgress(float pro,float max) {
        RemoteViews remoteViews = new RemoteViews(AppUtils.getAppPackageName(this), R.layout.download);
        remoteViews.setProgressBar(R.id.notify_progress_pb,(int)(max*100),(int)(pro*100),false);
        String proText = String.format("%.2f",pro*1.0f/max*100) + "%";
        remoteViews.setTextViewText(R.id.notify_progress_tv,proText);
        Notification notification = getNotification(remoteViews,proText);
        notificationManager.notify(DOWNLOAD_NOTIFY_ID,notification);
    }
    public void updateProgress(int pro,int max) {
        RemoteViews remoteViews = new RemoteViews(AppUtils.getAppPackageName(this), R.layout.download);
        remoteViews.setProgressBar(R.id.notify_progress_pb,max*100,pro*100,false);
        String proText = String.format("%.2f",pro*1.0f/max*100) + "%";
        remoteViews.setTextViewText(R.id.notify_progress_tv,proText);
        Notification notification = getNotification(remoteViews,proText);
        notificationManager.notify(DOWNLOAD_NOTIFY_ID,notification);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = getNotification(null,"");
        // Uses the same id as DOWNLOAD_NOTIFY_ID, so each progress notify replaces this foreground
        // notification instead of adding a second one.
        startForeground(1000, notification);
    }
    public static void downLoadFile(String jsonStr) {
        downLoadFileList(jsonStr,false);
    }
    /**
     * Bad or missing JSON fields throw RuntimeException and no batch is queued. The current byte
     * and file totals are captured first so that each task measures progress from this starting
     * point.
     */
    static void downLoadFileList(String jsonStr,boolean isRenewal) {
        try {
            JSONObject downLoadObj = new JSONObject(jsonStr);
            ConcurrentLinkedQueue<DownloadInfo> downloadInfoQueue = new ConcurrentLinkedQueue<>();
            JSONArray downList = downLoadObj.getJSONArray("downLoadList");
            long curSize = DownloadInfo.getCurDownLoadSize();
            long curFileCnt = DownloadInfo.getCurDownLoadedFileCnt();
            corePoolSize = downLoadObj.optInt("corePSize", 5);
            maximumPoolSize = downLoadObj.optInt("maxPSize", 15);
            keepAliveTime = downLoadObj.optInt("aliveTime", 60);

            for (int i = 0; i < downList.length(); i++) {
                JSONObject downTar = downList.getJSONObject(i);
                DownloadInfo downloadInfo = new DownloadInfo(curSize, curFileCnt);
                downloadInfo.setUrl(downTar.getString("url"));
                downloadInfo.setTarPath(downTar.getString("fileName"));
                downloadInfo.isRenewal = isRenewal;
                // sumSize comes from the request, not the item. When it is absent (-1), the file
                // count becomes the progress measure; when it is present, bytes are used.
                int sumSize = downLoadObj.optInt("sumSize",-1);
                downloadInfo.setSumSize(sumSize);
                if(sumSize<0){
                    downloadInfo.setSumFileCnt(downList.length());
                }
                downloadInfoQueue.add(downloadInfo);
            }
            downloadTaskQueue.add(downloadInfoQueue);
            // The decision rests on curDownloadInfoQueue. If the worker is already in its finally
            // block, its check of downloadTaskQueue picks up this batch and restarts the service.
            boolean isRunning = curDownloadInfoQueue!=null;
            if(!isRunning){
                startService();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    public static void downLoadFileRenewal(String jsonStr) {
        downLoadFileList(jsonStr,true);
    }
    public static void stopService(Context context){
        Intent serviceIntent = new Intent(context, DownLoadService.class);
        context.stopService(serviceIntent);
    }
    public static void endLoop(){
        keepDownLoad = false;
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // A new executor is built for each intent with the latest pool settings; its work queue is
        // unbounded.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        long submittedCnt = 0;
        try {
            // Batches run strictly one after another; the next is taken only after every task of
            // the current one has completed.
            while (downloadTaskQueue.peek()!=null){
                curDownloadInfoQueue = downloadTaskQueue.poll();
                // This loop polls without sleeping until the batch queue is empty and every
                // submitted task has completed, and it drains progress updates on this thread
                // while it waits.
                while (curDownloadInfoQueue.peek()!= null || executor.getCompletedTaskCount() < submittedCnt){
                    // A task is handed to the pool only while fewer than maximumPoolSize threads
                    // are busy; otherwise the loop keeps spinning and draining progress.
                    if(curDownloadInfoQueue.peek()!= null && executor.getActiveCount() < DownLoadService.maximumPoolSize){
                        executor.execute(curDownloadInfoQueue.poll());
                        submittedCnt++;
                    }
                    while (DownloadInfo.proTaskQueue.peek()!=null){
                        DownloadInfo.proUpdateTask proTask = DownloadInfo.proTaskQueue.poll();
                        // The task fields are long; long widens to float but not to int, so this
                        // call resolves to the float overload.
                        updateProgress(proTask.pro,proTask.maxPro);
                    }
                }
            }
        }finally {
            executor.shutdown();  // 关闭线程池
            // Setting this to null marks the service idle for downLoadFileList before the re-check
            // below.
            curDownloadInfoQueue = null;
            if(downloadTaskQueue.peek()!=null){
                startService();
            }
        }
    }
}
