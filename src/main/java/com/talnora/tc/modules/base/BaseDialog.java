package com.talnora.tc.modules.base;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnora.tc.util.ResourceUtil;

/**
 * Base of the tc dialogs. A dialog has no page of its own to draw an in-page toast on, so its
 * messages are system toasts.
 */
public class BaseDialog extends Dialog {

    private Activity mActivity;

    public BaseDialog(Activity context) {
        super(context);
        mActivity = context;
    }

    protected Activity getAty() {
        return mActivity;
    }

    protected String getResourceString(String name) {
        return ResourceUtil.getString(getContext(), name);
    }

    /**
     * 空文字不显示
     */
    protected void toast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
