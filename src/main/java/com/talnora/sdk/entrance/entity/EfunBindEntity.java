/*
 * Holds one phone-binding request, which EfunSDK.efunBind or efunBindPhone hands to the login
 * implementation of the market. The Builder collects values through chained setters, and build
 * passes the builder to the public constructor, which copies each value into a final field. Any
 * value that was never set stays null. Nothing here checks the values, so the binding type alone
 * decides which fields the receiving code needs.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunBindCallback;

/**
 * 手机绑定参数，由 Builder 创建。Which fields are needed depends on the binding type: userId for
 * the state check and the CP-UI bind, phone for the verify code, phone and verifyCode for the
 * CP-UI bind.
 */
public class EfunBindEntity {

    public enum EfunBindingType {
        /** 打开绑定手机页面 */
        BIND_PHONE,
        /** 查询手机绑定状态 */
        CHECK_PHONE_BINDING_STATE,
        /** 获取手机验证码 */
        GET_VERIFY_CODE_BY_PHONE,
        /** 游戏自己的界面：用验证码绑定手机 */
        BIND_PHONE_WITH_CP_UI
    }

    /**
     * Null when bindType was never called on the builder.
     */
    private final EfunBindingType bindingType;
    private final String userId;
    private final String phone;
    private final String verifyCode;
    /**
     * roleId and serverCode are only set together, through Builder.roleInfo.
     */
    private final String roleId;
    private final String serverCode;
    private final EfunBindCallback efunBindCallback;

    /**
     * Public, so new EfunBindEntity(builder) works as well as builder.build(). The values are
     * copied at this point, so later setter calls on the same builder do not change this entity.
     */
    public EfunBindEntity(Builder builder) {
        this.bindingType = builder.bindType;
        this.userId = builder.userId;
        this.phone = builder.phone;
        this.verifyCode = builder.verifyCode;
        this.roleId = builder.roleId;
        this.serverCode = builder.serverCode;
        this.efunBindCallback = builder.callback;
    }

    public EfunBindingType getBindingType() {
        return bindingType;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public EfunBindCallback getEfunBindCallback() {
        return efunBindCallback;
    }

    /**
     * Every setter returns this for chaining. The builder can be reused: each build call snapshots
     * the current values into a new entity.
     */
    public static class Builder {
        private EfunBindingType bindType;
        private String userId;
        private String phone;
        private String verifyCode;
        private String roleId;
        private String serverCode;
        private EfunBindCallback callback;

        public Builder bindType(EfunBindingType bindType) {
            this.bindType = bindType;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder verifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        /**
         * Sets both role fields in one call, so passing null for one of them clears it.
         */
        public Builder roleInfo(String roleId, String serverCode) {
            this.roleId = roleId;
            this.serverCode = serverCode;
            return this;
        }

        public Builder callback(EfunBindCallback callback) {
            this.callback = callback;
            return this;
        }

        public EfunBindEntity build() {
            return new EfunBindEntity(this);
        }
    }
}
