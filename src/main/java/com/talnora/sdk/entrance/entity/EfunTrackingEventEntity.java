/*
 * Describes one tracking event. EfunSDK.efunTrackEvent drops it when the name is empty and
 * otherwise passes it to EfunEventMgr.trackEvent. The constructor is private, so only
 * TrackingEventBuilder creates it: the builder takes the name up front and optional values through
 * chained setters, and build copies them into final fields. Unset strings and the bundle stay
 * null, and the channel stays 0.
 */
package com.talnora.sdk.entrance.entity;

import android.os.Bundle;

/**
 * 事件统计参数，由 TrackingEventBuilder 创建。trackingChannel is a bit set read by EfunEventMgr
 * (2 Firebase, 4 Facebook, 16 Adjust, 64 efun); it is 0 when the builder does not set it.
 */
public class EfunTrackingEventEntity {

    private final String event;
    /**
     * Channels combine with OR: 2 | 16 = 18 asks for Firebase and Adjust.
     */
    private final int trackingChannel;
    private final String userId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverCode;
    /**
     * serverName has no getter, so outside this class it appears only in toString.
     */
    private final String serverName;
    /**
     * Stored by reference, so changes the caller makes to the Bundle after build are visible to
     * whoever reads the event.
     */
    private final Bundle bundle;

    private EfunTrackingEventEntity(TrackingEventBuilder builder) {
        this.event = builder.event;
        this.trackingChannel = builder.trackingChannel;
        this.userId = builder.userId;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.serverCode = builder.serverCode;
        this.serverName = builder.serverName;
        this.bundle = builder.bundle;
    }

    public String getEvent() {
        return event;
    }

    public int getTrackingChannel() {
        return trackingChannel;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerCode() {
        return serverCode;
    }

    /** 额外参数，可能为 null */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Prints every field, including serverName, which has no getter. trackingChannel appears as
     * its number, e.g. 18, and the bundle through its own toString.
     */
    @Override
    public String toString() {
        return "EfunTrackingEventEntity{"
                + "event='" + event + '\''
                + ", trackingChannel=" + trackingChannel
                + ", userId='" + userId + '\''
                + ", roleId='" + roleId + '\''
                + ", roleName='" + roleName + '\''
                + ", roleLevel='" + roleLevel + '\''
                + ", serverCode='" + serverCode + '\''
                + ", serverName='" + serverName + '\''
                + ", bundle=" + bundle
                + '}';
    }

    public static class TrackingEventBuilder {

        /**
         * Final and set only in the constructor, so each builder is tied to one event name. A null
         * or empty name is accepted here and then dropped with an error log by efunTrackEvent.
         */
        private final String event;
        private int trackingChannel;
        private String userId;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String serverCode;
        private String serverName;
        private Bundle bundle;

        public TrackingEventBuilder(String eventName) {
            this.event = eventName;
        }

        /**
         * Replaces the whole bit set instead of adding to it. setTrackingChannel(2) followed by
         * setTrackingChannel(16) leaves 16, so pass 2 | 16 to get both.
         */
        public TrackingEventBuilder setTrackingChannel(int trackingChannel) {
            this.trackingChannel = trackingChannel;
            return this;
        }

        public TrackingEventBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Sets the three role fields together, and a later call overwrites all three.
         */
        public TrackingEventBuilder setRoleInfo(String roleId, String roleName, String roleLevel) {
            this.roleId = roleId;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
            return this;
        }

        public TrackingEventBuilder setServerInfo(String serverCode, String serverName) {
            this.serverCode = serverCode;
            this.serverName = serverName;
            return this;
        }

        public TrackingEventBuilder setExtraData(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        /**
         * Each call makes a new entity from the current values. One builder can therefore produce
         * several events that differ only in what was set in between, all sharing the same Bundle
         * reference.
         */
        public EfunTrackingEventEntity build() {
            return new EfunTrackingEventEntity(this);
        }
    }
}
