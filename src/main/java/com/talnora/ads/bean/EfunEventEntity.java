package com.talnora.ads.bean;

/**
 * An event reported to the SDK's own server: who sent it (user, sign, role level, server), the
 * event name and its typed payload.
 */
public class EfunEventEntity<T> {

    private String userId;
    private String sign;
    private String event;
    private String roleLevel;
    private String serverCode;
    private T entity;

    public EfunEventEntity(String userId, String sign, String event, String roleLevel, String serverCode, T entity) {
        this.userId = userId;
        this.sign = sign;
        this.event = event;
        this.roleLevel = roleLevel;
        this.serverCode = serverCode;
        this.entity = entity;
    }
}
