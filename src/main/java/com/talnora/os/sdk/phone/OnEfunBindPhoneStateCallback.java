package com.talnora.os.sdk.phone;

/**
 * 手机绑定状态回调：bindstate 为 "ALRESDY_BIND" 或 "NOT_BIND"，查询失败时为 null
 */
public interface OnEfunBindPhoneStateCallback {
    void stateCallback(String bindstate);
}
