/*
 * Represents one download task, run on the service's executor, that saves a URL to a file path.
 * downfile downloads from scratch; downFileRenewal resumes from the existing file length with an
 * HTTP Range request. Byte and file counters are static and shared by all tasks. Progress goes
 * onto proTaskQueue, which DownLoadService drains, either as a fraction of sumSize in
 * ten-thousandths or as finished files out of sumFileCnt. Each outcome is sent to the game as
 * onDownloadFile on the UI thread of the activity given to init: suc 1 means success, -1 a failure
 * while the network answers, 2 a failure with no network.
 */
package com.util;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * Description:  负责下载的具体实现
 */

public class DownloadInfo implements Runnable {
    private String url;
    private String tarPath;

    public boolean isRenewal = false;
    private long sumSize = -1;
    private long sumFileCnt = -1;
    /**
     * Worker threads add to this queue and the service's loop consumes it.
     */
    public static ConcurrentLinkedQueue<proUpdateTask> proTaskQueue = new ConcurrentLinkedQueue<>();

    /**
     * Running total of successful files across all tasks and batches; nothing shown resets it, so
     * progress subtracts startFileCnt.
     */
    private static long downLoadedFileCnt = 0;
    private static Activity activity;
    /**
     * Running total of bytes received by every task since start; byte progress subtracts startSize
     * from it.
     */
    static long roughDownedSize = 0;
    static long startSize = 0;
    private long startFileCnt;

    /**
     * Time of this task's last byte-progress report, used to limit reports to one per second.
     */
    long lastTime = 0;
    /** 断网后续传的最多次数，及每次等待网络恢复的最长秒数 */
    private static final int MAX_RETRY_CNT = 3;
    private static final int NETWORK_WAIT_SECONDS = 60;
    private int retryCnt = 0;
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public void setSumFileCnt(long sumFileCnt){
        this.sumFileCnt = sumFileCnt;
    }
    public void setSumSize(long sumSize) {
        this.sumSize = sumSize;
    }

    public String getTarPath() {
        return tarPath;
    }
    public void setTarPath(String tarPath) {
        this.tarPath = tarPath;
    }
    public DownloadInfo(long startDownedFileSize,long startFileCnt){
        startSize = startDownedFileSize;
        this.startFileCnt = startFileCnt;
    }
    public static void init(Activity act){
        activity = act;
    }

    /**
     * Writes the whole stream to tarPath from the start, counting each chunk before writing it.
     */
    public File write2SDFromInput(InputStream is) throws IOException {
        File file = new File(tarPath);
        OutputStream output = new FileOutputStream(file);
        byte buffer[] = new byte[4 * 1024];
        int temp;
        while ((temp = is.read(buffer, 0, buffer.length)) != -1) {
            incrementDownedSize(temp);
            output.write(buffer, 0, temp);
        }
        output.flush();
        output.close();
        is.close();
        return file;
    }

    public void doWork(){
        if(isRenewal){
            downFileRenewal();
        }else {
            downfile();
        }
    }
    public static synchronized long getCurDownLoadedFileCnt() {
        return downLoadedFileCnt;
    }
    public static synchronized long getCurDownLoadSize() {
        return roughDownedSize;
    }
    public static String getRoughDownedFileSize() {
        return String.valueOf(getCurDownLoadSize());
    }
    /**
     * Needs init to have stored an activity. On success in file-count mode, the file counter is
     * bumped on the UI thread just before the message is sent.
     */
    private void callLuaFinishDownLoad(int suc,String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject callObj = new JSONObject();
                try {
                    callObj.putOpt("url", url);
                    callObj.putOpt("fileName", tarPath);
                    callObj.putOpt("suc", suc);
                    callObj.putOpt("msg", msg);
                    if(sumFileCnt>0 && suc == 1){
                        incrementCurDownedFileCnt();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CSharpHelper.callCSharpFunc("onDownloadFile",callObj);
            }
        });
    }


    /**
     * Example: startFileCnt 4 and sumFileCnt 10. After the third success in the batch the counter
     * is 7, so the report is 3 of 10 and the notification shows 30.00%.
     */
    public synchronized void incrementCurDownedFileCnt() {
        downLoadedFileCnt++;
        if(sumFileCnt>0 && sumSize<0){
            proUpdateTask proTask = new proUpdateTask();
            proTask.pro = downLoadedFileCnt-startFileCnt;
            proTask.maxPro = sumFileCnt;
            proTaskQueue.add(proTask);
        }
    }
    /**
     * Example: sumSize 2,000,000 and 500,000 bytes received since startSize give 0.25, reported as
     * 2500 of 10000.
     */
    public synchronized void incrementDownedSize(long delta) {
        roughDownedSize+=delta;
        if(sumSize>0){
            long curTime = System.currentTimeMillis();
            // 每秒最多上报一次进度
            if(curTime-lastTime>1000){
                float pro = (getCurDownLoadSize()-startSize)*1.0f/sumSize;
                proUpdateTask proTask = new proUpdateTask();
                proTask.pro = (long) (pro*10000);
                proTask.maxPro = 10000;
                proTaskQueue.add(proTask);
                lastTime = System.currentTimeMillis();
            }
        }
    }
    /**
     * Probes with HEAD against the task's own URL. Any response code, even an error, counts as
     * connected; only an IOException counts as offline.
     */
    public boolean isNetworkAvailable() {
        try {
            // 创建一个到下载地址的HTTP连接
            URL url = new URL(this.url);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();

            // 设置请求方法为HEAD，这不会返回响应体，只返回头信息
            urlc.setRequestMethod("HEAD");
            int responseCode = urlc.getResponseCode();
            urlc.disconnect();

            // 服务器有应答（任何状态码）即说明网络连通；地址本身的错误（如 404）按下载失败处理
            return (responseCode > 0);
        } catch (IOException e) {
            // 发生异常，说明没有网络连接
            return false;
        }
    }
    /**
     * Any existing file is deleted, so a plain download always starts from byte zero.
     */
    public void downfile(){
        File file = new File(tarPath);
        File dirFile =new File(file.getParent());
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        if (file.exists()) {
            file.delete(); //存在就删除
        }
        try {
            file.createNewFile(); //不存在就创建
            URL url = new URL(this.url);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(20 * 1000);
            con.setReadTimeout(20 * 1000);
            // For HTTP error statuses getInputStream itself throws, which leads to the same catch
            // and report.
            InputStream is = con.getInputStream();
            int code = con.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                con.disconnect();
                // A bad response code is reported once through the catch below, like any failure.
                throw new IOException("HTTP " + code);
            }else {
                write2SDFromInput(is);
                con.disconnect();
                callLuaFinishDownLoad(1,"");
            }
        }catch (Exception e){
            // The failure is reported once (-1 with network, 2 without); the game decides whether
            // to download again.
            if(isNetworkAvailable()){
                callLuaFinishDownLoad(-1,e.getMessage());
            }else {
                callLuaFinishDownLoad(2,e.getMessage());
            }
        }
    }
    /**
     * The current file length is the resume offset. A HEAD request reads the full length first, so
     * an already complete file is reported as done without downloading.
     */
    public void downFileRenewal(){
        File file = new File(tarPath);
        File dirFile =new File(file.getParent());
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        HttpURLConnection con = null;
        RandomAccessFile raf = null;
        InputStream is = null;
        long downloadLength = 0;
        long updateLength = 0;
        try{
            if(file.exists()){
                downloadLength = file.length();
            }else {
                file.createNewFile();
            }
            URL url = new URL(this.getUrl());
            HttpURLConnection headCon = (HttpURLConnection) url.openConnection();
            headCon.setRequestMethod("HEAD");
            // This is -1 when the server gives no length; then the completeness check below is
            // skipped and the GET always runs.
            updateLength = headCon.getContentLengthLong();
            int code = headCon.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                // Handled by the catch below: reported, and resumed only after a lost network.
                throw new IOException("HTTP " + code);
            }else{
                headCon.disconnect();
                // Example: a 5000-byte file with a reported length of 5000 is reported as success
                // at once.
                if(updateLength >= 0 && downloadLength>=updateLength) {
                    callLuaFinishDownLoad(1, "");
                    return;
                }
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(20 * 1000);
                con.setReadTimeout(20 * 1000);
                if(downloadLength > 0){
                    con.setRequestProperty("Connection", "Keep-Alive");
                }
                // Range is sent even at offset 0, which then asks for the whole file.
                con.setRequestProperty("Range", "bytes=" + downloadLength + "-");
                // Asks for an uncompressed body so that byte offsets match positions in the file.
                con.setRequestProperty("Accept-Encoding", "identity");
                con.connect();
                raf = new RandomAccessFile(file,"rw");
                // Appends at the existing length; a server that ignores Range and returns 200
                // sends the full body, so the file is then rewritten from the start.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    downloadLength = 0;
                    raf.setLength(0);
                }
                raf.seek(downloadLength);
                is = con.getInputStream();
                byte buffer[] = new byte[4 * 1024];
                int temp;
                while ((temp = is.read(buffer, 0, buffer.length)) != -1) {
                    raf.write(buffer, 0, temp);
                    incrementDownedSize(temp);
                }
                raf.close();
                is.close();
                con.disconnect();
                callLuaFinishDownLoad(1,"");
            }
        }catch (Exception e){
            if(con!=null) con.disconnect();
            if(raf!=null){
                try {
                    raf.close();
                } catch (IOException ex) {

                }
            }
            if(is!=null){
                try {
                    is.close();
                } catch (IOException ex) {

                }
            }
            // The failure is reported first. After a lost network the task waits for it to
            // return and resumes, at most MAX_RETRY_CNT times; a failure with the network up
            // (the server refused) is not retried: the game decides whether to download again.
            if(isNetworkAvailable()){
                callLuaFinishDownLoad(-1,e.getMessage());
            }else {
                callLuaFinishDownLoad(2,e.getMessage());
                // retryCnt belongs to this task, so there are at most four attempts in all. Each
                // failed attempt reports suc 2 before retrying, so the game may see several 2s and
                // then a 1. The retry runs on the same worker thread.
                if (retryCnt++ < MAX_RETRY_CNT && waitForNetwork()) {
                    doWork();
                }
            }
        }
    }

    /**
     * 等待网络恢复，最多 NETWORK_WAIT_SECONDS 秒；恢复了返回 true
     */
    private boolean waitForNetwork() {
        // Up to 60 probes one second apart, plus a final one. Each probe is a HEAD request that
        // can itself take time. An interrupt ends the wait with false.
        for (int i = 0; i < NETWORK_WAIT_SECONDS; i++) {
            if (isNetworkAvailable()) {
                return true;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                return false;
            }
        }
        return isNetworkAvailable();
    }


    @Override
    public void run() {
        doWork();
    }

    /**
     * A per-task progress sample: pro out of maxPro, in ten-thousandths or in files depending on
     * mode.
     */
    public class proUpdateTask{
        public long maxPro;
        public long pro;
    }
}
