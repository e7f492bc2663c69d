package com.talnora.tc.modules.base;

import com.talnora.tc.util.ResourceUtil;

/**
 * Holds the page while it is attached. Network replies can arrive after the page has gone, so
 * the presenters check isViewDetachView before touching mView.
 */
public class BasePresenter<V extends BaseView> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    /**
     * 页面销毁时调用，之后的回调都不再操作页面
     */
    public void detachView() {
        mView = null;
    }

    protected boolean isViewDetachView() {
        return mView == null;
    }

    /**
     * @return the string resource with that name, "" when it is missing or the page has gone
     */
    protected String getResourceString(String name) {
        if (isViewDetachView()) {
            return "";
        }
        return ResourceUtil.getString(mView.getAty(), name);
    }
}
