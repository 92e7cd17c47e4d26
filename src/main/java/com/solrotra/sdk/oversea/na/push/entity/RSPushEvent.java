/*
 * Describes one delayed local notification and derives its due time and remaining wait from the
 * creation time in wall-clock milliseconds.
 */
package com.solrotra.sdk.oversea.na.push.entity;

/**
 * 本地定时推送事件。delayTime 单位为秒，从创建时刻起算；创建时间随 Gson 缓存一起保存，
 * 服务重建后据此计算剩余延迟和是否过期。
 */
public class RSPushEvent {
    /**
     * 超过展示时间的容许误差，超过后视为过期（例如进程被杀期间错过的事件不再补发）
     */
    private static final long OUT_OF_DATE_TOLERANCE_MS = 1000;

    private int eventId;                    //事件ID，同时作为通知ID
    private String channelId;               //通知渠道
    private String title;                   //通知标题
    private String msg;                     //通知内容
    private int delayTime;                  //延迟展示时间（秒）
    private boolean showRunOnForeground;    //应用在前台时是否也展示
    private long createTime;                //创建时间（毫秒）

    public RSPushEvent(int eventId, String channelId, String title, String msg, int delayTime, boolean showRunOnForeground) {
        this.eventId = eventId;
        this.channelId = channelId;
        this.title = title;
        this.msg = msg;
        this.delayTime = delayTime;
        this.showRunOnForeground = showRunOnForeground;
        // Wall-clock time, so changing the device clock shifts when a restored event is due.
        this.createTime = System.currentTimeMillis();
    }

    public int getEventId() {
        return eventId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public boolean isShowRunOnForeground() {
        return showRunOnForeground;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * 展示时刻（毫秒时间戳）
     */
    public long getShowTime() {
        // 1000L makes the product a long: a delay of 3,000,000 s would overflow int arithmetic but
        // works here.
        return createTime + delayTime * 1000L;
    }

    /**
     * 距离展示还需等待的毫秒数，已到时间则为 0
     */
    public long getCurrentDelayTime() {
        // Created at 10,000 ms with a 5 s delay, the show time is 15,000; at 12,000 this returns
        // 3,000, and at 16,000 it returns 0.
        return Math.max(0L, getShowTime() - System.currentTimeMillis());
    }

    /**
     * 展示时刻已过去超过容许误差
     */
    public boolean isOutOfDate() {
        // Strictly greater: at 1,000 ms past the show time the event is not yet out of date, at
        // 1,001 ms it is; within that window getCurrentDelayTime is 0, so it is due at once.
        return System.currentTimeMillis() - getShowTime() > OUT_OF_DATE_TOLERANCE_MS;
    }
}
