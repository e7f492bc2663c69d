/*
 * Holds one purchase order. EfunSDK.efunPay passes it to EfunPayProxy.pay, which answers through
 * payCallBack. Every value is kept as given in a final field, and amounts stay text and are never
 * parsed here.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.sdk.entrance.constant.EfunPayType;

/**
 * 支付参数。payType may be null when the game passes an unknown type; EfunPayProxy then fails
 * the order.
 */
public class EfunPayEntity {

    private final EfunPayType payType;
    private final String userId;
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String extraData;
    private final String productId;
    private final String payStone;
    /** 金额文本，例如 "4.99" */
    private final String payMoney;
    private final EfunPayCallBack payCallBack;

    /**
     * Parameters named ...ID fill the ...Id and ...Code fields, so serverID becomes serverCode.
     * The order is payType, userID, serverID, roleID, roleName, roleLevel, extraData, productID,
     * payStone, payMoney, callback. Everything between the first and the last argument is a
     * String, so a swapped pair compiles without warning.
     */
    public EfunPayEntity(EfunPayType payType, String userID, String serverID, String roleID, String roleName,
                         String roleLevel, String extraData, String productID, String payStone, String payMoney,
                         EfunPayCallBack payCallBack) {
        this.payType = payType;
        this.userId = userID;
        this.serverCode = serverID;
        this.roleId = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extraData = extraData;
        this.productId = productID;
        this.payStone = payStone;
        this.payMoney = payMoney;
        this.payCallBack = payCallBack;
    }

    public EfunPayType getPayType() {
        return payType;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerCode() {
        return serverCode;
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

    public String getExtraData() {
        return extraData;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayStone() {
        return payStone;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public EfunPayCallBack getPayCallBack() {
        return payCallBack;
    }
}
