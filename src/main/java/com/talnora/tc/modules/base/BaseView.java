package com.talnora.tc.modules.base;

import android.app.Activity;

/**
 * What every page offers its presenter. BaseFragment implements all of it.
 */
public interface BaseView {

    /**
     * 在页面内显示一段提示，空文字不显示
     */
    void toast(CharSequence message);

    void showLoading();

    /**
     * @return true only when a showing loading dialog was closed
     */
    boolean hideLoading();

    /**
     * @return the hosting Activity, null once the page is detached
     */
    Activity getAty();
}
