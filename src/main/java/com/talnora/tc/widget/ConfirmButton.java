package com.talnora.tc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * tc 页面的确认按钮（布局中使用）。
 */
public class ConfirmButton extends Button {

    public ConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
