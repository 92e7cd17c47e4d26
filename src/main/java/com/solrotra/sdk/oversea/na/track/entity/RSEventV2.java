/*
 * User behaviour event envelope holding app, channel, caller version, session, type and a
 * properties JSON string, plus creation time, upload addresses, event id and retry count. Builder
 * takes typed properties and turns them into JSON once in build, so the event stores only a
 * string. The full state, including eventId and times, passes through a Parcel in a fixed field
 * order.
 */
package com.solrotra.sdk.oversea.na.track.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户行为事件实体
 */
public class RSEventV2<T extends BaseEventProperties> implements Parcelable {
    private long        createTime;                             //创建时间
    private String      eventId;                                //事件ID
    private String      trackUrl;                               //当前事件指向主要上报地址
    private String      trackUrlSlaver;                         //当前事件指向次要上报地址，在主要上报地址无法生效的时候优先使用
    private int         times                       = 0;        //当前事件已经进行同步的次数，用于重试

    private String      session_id;
    /**
     * from and ver keep these defaults, since the builder cannot set them; only reading from a
     * Parcel replaces them.
     */
    private String      from                        = "android-sdk";
    private String      caller_ver;
    private String      type;
    private String      cch_id;
    private String      app_id;
    private String      ver                         = "1.0";
    /**
     * Already JSON text, produced from the builder's properties object.
     */
    private String      properties;

    /**
     * Increments the attempt count and returns this. times is carried by the Parcel, so the count
     * survives being parcelled.
     */
    public RSEventV2 timePlus() {
        times++;
        return this;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getCaller_ver() {
        return caller_ver;
    }

    public String getCch_id() {
        return cch_id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFrom() {
        return from;
    }

    public String getProperties() {
        return properties;
    }

    public String getSession_id() {
        return session_id;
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

    public String getType() {
        return type;
    }

    public String getVer() {
        return ver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must use exactly this order. Every field is a
        // String except createTime (long) and times (int), and any added field needs a matching
        // read in the same position.
        dest.writeString(eventId);
        dest.writeLong(createTime);
        dest.writeInt(times);

        dest.writeString(trackUrl);
        dest.writeString(trackUrlSlaver);

        dest.writeString(session_id);
        dest.writeString(from);
        dest.writeString(caller_ver);
        dest.writeString(type);
        dest.writeString(cch_id);
        dest.writeString(app_id);
        dest.writeString(ver);

        dest.writeString(properties);
    }

    /**
     * The raw types mean the generic argument is not kept, so an event read back is untyped.
     */
    public static final Parcelable.Creator<RSEventV2> CREATOR = new Parcelable.Creator<RSEventV2>() {
        @Override
        public RSEventV2 createFromParcel(Parcel in) {
            return new RSEventV2(in);
        }

        @Override
        public RSEventV2[] newArray(int size) {
            return new RSEventV2[size];
        }
    };

    public static final class Builder<T extends BaseEventProperties> {
        private String      app_id;                      //应用ID
        private String      caller_ver;                  //应用版本
        private String      cch_id;                      //渠道ID
        private String      type;                        //事件Code
        private String      session_id;
        /**
         * Kept as the typed object until build.
         */
        private T           properties;
        
        private String      trackUrl;                    //当前事件指向主要上报地址
        private String      trackUrlSlaver;              //当前事件指向次要上报地址，在主要上报地址无法生效的时候优先使用

        public Builder<T> setApp_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder<T> setCaller_ver(String caller_ver) {
            this.caller_ver = caller_ver;
            return this;
        }

        public Builder<T> setCch_id(String cch_id) {
            this.cch_id = cch_id;
            return this;
        }

        public Builder<T> setProperties(T properties) {
            this.properties = properties;
            return this;
        }

        public Builder<T> setSession_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder<T> setTrackUrl(String trackUrl) {
            this.trackUrl = trackUrl;
            return this;
        }

        public Builder<T> setTrackUrlSlaver(String trackUrlSlaver) {
            this.trackUrlSlaver = trackUrlSlaver;
            return this;
        }

        public Builder<T> setType(String type) {
            this.type = type;
            return this;
        }
        
        /**
         * setProperties must be called first, because the constructor calls toJson on the
         * properties and throws NullPointerException when they are null. The other fields may stay
         * null.
         */
        public RSEventV2 build() {
            return new RSEventV2(this);
        }
    }

    private RSEventV2(Builder<? extends BaseEventProperties> builder) {
        // createTime is taken at build time in milliseconds; eventId stays null and times stays 0
        // until they are set.
        this.createTime     = System.currentTimeMillis();
        this.trackUrl       = builder.trackUrl;
        this.trackUrlSlaver = builder.trackUrlSlaver;

        this.session_id     = builder.session_id;
        this.caller_ver     = builder.caller_ver;
        this.type           = builder.type;
        this.cch_id         = builder.cch_id;
        this.app_id         = builder.app_id;

        // Serializes the properties once, so changes to that object after build are not seen.
        // Example: properties with only scene_id "s1" set become {"ver":"1.0","scene_id":"s1"}.
        this.properties     = builder.properties.toJson();
    }

    /**
     * Reads fields back in the order writeToParcel wrote them. It is protected, so subclasses can
     * reuse it.
     */
    protected RSEventV2(Parcel in) {
        this.eventId    = in.readString();
        this.createTime = in.readLong();
        this.times      = in.readInt();

        this.trackUrl       = in.readString();
        this.trackUrlSlaver = in.readString();

        this.session_id     = in.readString();
        this.from           = in.readString();
        this.caller_ver     = in.readString();
        this.type           = in.readString();
        this.cch_id         = in.readString();
        this.app_id         = in.readString();
        this.ver            = in.readString();

        this.properties     = in.readString();
    }

    /**
     * The only setter on the event; eventId is set after build and is carried by the Parcel.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
