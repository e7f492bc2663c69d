package com.talnora.tc.callback;

/**
 * 账号选择列表中点击删除
 */
public interface OnAccountDeleteListener {

    /**
     * @param position 被删除账号在列表中的位置
     */
    void onItemDelete(int position);
}
