/*
 * Generic tracking event: a map of values plus creation time, primary and secondary upload
 * addresses, an event id and a retry counter. Events are made through Builder, which copies its
 * map into the event at build time. They can be passed through a Parcel, which carries only the
 * time, the addresses and the values.
 */
package com.solrotra.sdk.oversea.na.track.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

//事件实体
public class RSEvent implements Parcelable {
    private long        createTime;                         //创建时间
    private String      eventId;                            //事件ID
    private String      trackUrl;                           //当前事件指向主要上报地址
    private String      trackUrlSlaver;                     //当前事件指向次要上报地址，在主要上报地址无法生效的时候优先使用
    private int         times                       = 0;    //当前事件已经进行同步的次数，用于重试
    private final HashMap<String, Object>  eventValues = new HashMap<>(1);         //事件携带的数据

    /**
     * 网络请求次数增加
     */
    public RSEvent timePlus() {
        // Counts upload attempts and returns this for chaining. A new event starts at 0, so after
        // the first attempt getTimes is 1.
        times++;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEventId() {
        return eventId;
    }

    public HashMap<String, Object> getEventValues() {
        // Returns the event's own map, not a copy, so a caller's changes alter the event.
        return eventValues;
    }

    public int getTimes() {
        return times;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public String getTrackUrlSlaver() {
        return trackUrlSlaver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. eventId and times are not written, so
        // an event read back has times 0 and a null eventId until setEventId is called.
        dest.writeLong(createTime);
        dest.writeString(trackUrl);
        dest.writeString(trackUrlSlaver);
        // writeMap accepts only value types Parcel can write, and other types make it throw here.
        dest.writeMap(eventValues);
    }

    public static final Parcelable.Creator<RSEvent> CREATOR = new Parcelable.Creator<RSEvent>() {
        @Override
        public RSEvent createFromParcel(Parcel in) {
            return new RSEvent(in);
        }

        @Override
        public RSEvent[] newArray(int size) {
            return new RSEvent[size];
        }
    };

    /**
     * 快捷构造事件的建造器
     */
    public static final class Builder
    {
        private String eventName;
        private String trackUrl;
        private String trackUrlSlaver;
        private Map<String, Object> eventValues = new HashMap<>(1);

        public RSEvent build() {
            return new RSEvent(this);
        }

        public Builder addValue(String paramName, Object paramValue) {
            // A repeated key replaces the earlier value.
            this.eventValues.put(paramName, paramValue);
            return this;
        }

        public Builder addValues(Map<String, Object> values) {
            // A null or empty map is skipped, and existing values stay.
            if (values != null && !values.isEmpty())
                this.eventValues.putAll(values);

            return this;
        }

        /**
         * 设置事件命名
         * @param eventName     需要设置的事件名
         * @return              构造器本身
         */
        public Builder setEventName (String eventName) {
            this.eventName = eventName;
            return this;
        }

        /**
         * 设置此次事件指向的上传地址
         * @param baseUrl   服务器上传地址
         * @return  构造器本身
         */
        public Builder setTrackUrl(String baseUrl) {
            this.trackUrl = baseUrl;
            return this;
        }

        /**
         * 设置此次事件指向的上传地址(备用链接)
         * @param baseUrl   服务器上传地址
         * @return  构造器本身
         */
        public Builder setTrackUrlSlaver(String baseUrl) {
            this.trackUrlSlaver = baseUrl;
            return this;
        }
    }

    private RSEvent(Builder builder) {
        // createTime is taken when build runs, in milliseconds since the epoch. The builder's
        // entries are copied, so later builder changes do not reach this event, although the value
        // objects are shared.
        this.createTime     = System.currentTimeMillis();
        this.trackUrl       = builder.trackUrl;
        this.trackUrlSlaver = builder.trackUrlSlaver;
        this.eventValues.putAll(builder.eventValues);
    }

    private RSEvent(Parcel in) {
        this.createTime     = in.readLong();
        this.trackUrl       = in.readString();
        this.trackUrlSlaver = in.readString();

        // A null result, for example from a map written as null, leaves the event's map empty.
        HashMap<String, Object> objectHashMap = in.readHashMap(this.getClass().getClassLoader());
        if (objectHashMap != null)
            this.eventValues.putAll(objectHashMap);
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
