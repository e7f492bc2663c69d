/*
 * Builds an order bundle from the pay entity, maps the pay type to a BillingService platform,
 * checks that a user and a product are present, then hands the order to BillingService.purchase.
 * Each early return reports once through fail, which copies the order and adds a reason. The
 * purchase listener sends its answers to the same callback.
 */
package com.talnora.gifts.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.gifts.billing.BillingService;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunPayEntity;

/**
 * 支付入口：检查订单参数，交给对应的支付渠道，结果经 EfunPayCallBack 回调。
 * Both answers carry the order fields in the bundle; a failure also carries "reason".
 */
public class EfunPayProxy {

    /**
     * The entity must not be null, because its callback is read first. The callback itself may be
     * null, and then results are only logged.
     */
    public static void pay(Activity activity, EfunPayEntity entity) {
        final EfunPayCallBack callBack = entity.getPayCallBack();
        Bundle order = new Bundle();
        // The order is filled before any check, so every failure bundle carries the fields the
        // caller sent. A null pay type is stored as a null string.
        order.putString("payType", entity.getPayType() == null ? null : entity.getPayType().name());
        order.putString("userId", entity.getUserId());
        order.putString("serverCode", entity.getServerCode());
        order.putString("roleId", entity.getRoleId());
        order.putString("roleName", entity.getRoleName());
        order.putString("roleLevel", entity.getRoleLevel());
        order.putString("extraData", entity.getExtraData());
        order.putString("productId", entity.getProductId());
        order.putString("payStone", entity.getPayStone());
        order.putString("payMoney", entity.getPayMoney());

        String platform;
        // The type is checked first, so a request with an unknown type and no user reports
        // "unknown pay type", not "missing userId".
        if (entity.getPayType() == EfunPayType.PAY_GOOGLE) {
            platform = BillingService.GOOGLE_PLAY;
        } else if (entity.getPayType() == EfunPayType.PAY_THIRD_PLATFORM) {
            platform = BillingService.THIRD_PLATFORM;
        } else {
            // GameMainActivity passes null for a type string it does not know.
            fail(callBack, order, "unknown pay type");
            return;
        }
        // 没有用户或商品时不下单
        if (TextUtils.isEmpty(entity.getUserId())) {
            fail(callBack, order, "missing userId");
            return;
        }
        if (TextUtils.isEmpty(entity.getProductId())) {
            fail(callBack, order, "missing productId");
            return;
        }

        // From here the result comes from BillingService. onPurchased passes its receipt on
        // unchanged, and onNotPurchased goes through fail so the reason is added the same way.
        BillingService.purchase(activity, platform, order, new BillingService.PurchaseListener() {
            @Override
            public void onPurchased(Bundle receipt) {
                EfunLogUtil.logI("efunPay success: " + receipt);
                if (callBack != null) {
                    callBack.onPaySuccess(receipt);
                }
            }

            @Override
            public void onNotPurchased(Bundle receipt, String reason) {
                fail(callBack, receipt, reason);
            }
        });
    }

    private static void fail(EfunPayCallBack callBack, Bundle order, String reason) {
        // Copying leaves the caller's bundle unchanged; a "reason" key already present is
        // overwritten.
        Bundle result = new Bundle(order);
        result.putString("reason", reason);
        EfunLogUtil.logE("efunPay failure: " + result);
        if (callBack != null) {
            callBack.onPayFailure(result);
        }
    }
}
