/*
 * Each event takes its creation time from the clock at build and starts with zero failed sends.
 * eventId stays null until setEventId is called. timePlus counts one more failed send and returns
 * the same event, so it can be chained before the event is stored again.
 */
package com.solrotra.sdk.gm.track.event;

/**
 * 监控事件实体：事件名 + 已编码的内容。通过 Gson 序列化存入缓存数据库，因此所有状态都在普通字段中。
 */
public class RSEvent {
    private long createTime;        //创建时间，用于7天过期判断
    private String eventId;         //事件ID
    private String eventName;       //事件名 DeviceTrace / RoleTrace / ErrorTrace
    private String eventContent;    //编码后的事件内容
    private int times = 0;          //已发送失败的次数，用于重试

    private RSEvent(Builder builder) {
        this.createTime = System.currentTimeMillis();
        this.eventName = builder.name;
        this.eventContent = builder.data;
    }

    /**
     * 发送次数增加
     */
    public RSEvent timePlus() {
        times++;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventContent() {
        return eventContent;
    }

    public int getTimes() {
        return times;
    }

    public static class Builder {
        public String name;
        /**
         * Builder fields are public and copied as they are, so a null name or data is kept in the
         * event.
         */
        public String data;

        public Builder() {
        }

        /**
         * createTime is taken here, at build time.
         */
        public RSEvent build() {
            return new RSEvent(this);
        }
    }
}
