package com.talnora.tc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * tc 页面的确认按钮（布局中使用），按下时略微缩小。
 */
public class ConfirmButton extends Button {

    public ConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same press feedback as BaseButton; UP and CANCEL both restore the size.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setScaleX(0.95f);
                    setScaleY(0.95f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                    break;
                default:
            }
        }
        return super.onTouchEvent(event);
    }
}
