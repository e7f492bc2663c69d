/*
 * A lazily created singleton that owns at most one floating button and the activity it sits on.
 * show() removes any button on a different activity, places a new one on the left edge a third of
 * the way down and wires its click to open the personal page. When that page closes, the callback
 * shows the button again at the clicked position, but only if it is still the current button.
 * destroy() hides the button and forgets both.
 */
package com.meldaro.twplatform.floating;

import android.app.Activity;
import android.view.View;

import com.meldaro.twplatform.entrance.PlatformManager;
import com.meldaro.twplatform.entrance.impl.OnEfunPageCloseCallBack;
import com.meldaro.twplatform.util.ScreenUtil;

/**
 * 悬浮按钮的创建、点击和销毁
 */
public class FloatingManager {

    private static FloatingManager sInstance;

    private Activity mActivity;
    private FloatingButton mFloatingButton;

    public static synchronized FloatingManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatingManager();
        }
        return sInstance;
    }

    /**
     * Shows the button on the left edge, a third of the way down. A button already on this
     * activity stays as it is; one on another activity is removed first.
     */
    public void show(final Activity activity) {
        // A live button on the same activity means there is nothing to do, so repeated
        // showPlatform calls don't stack buttons.
        if (mFloatingButton != null && mActivity == activity) {
            return;
        }
        // Removes the old button and clears the old activity before the new ones are set.
        destroy();
        mActivity = activity;
        // x is 0 and y a third of the screen height, e.g. 2400 px high gives y 800.
        final FloatingButton button = new FloatingButton(activity, 0, ScreenUtil.getScreenHeight(activity) / 3);
        button.setmFloatingClickListener(new FloatingButton.FloatingClickListener() {
            @Override
            public void onClick(View view, final int x, final int y) {
                // 点击后按钮会移除自己，个人页面关闭后在原位置重新显示（期间已销毁则不再显示）
                PlatformManager.getInstance().startPersonalPage(activity, new OnEfunPageCloseCallBack() {
                    @Override
                    public void callBack() {
                        // Checked against the field at close time, so a button destroyed or
                        // replaced while the page was open is not shown again.
                        if (button == mFloatingButton) {
                            button.show(x, y);
                        }
                    }
                });
            }
        });
        mFloatingButton = button;
    }

    /**
     * 移除悬浮按钮，可重复调用
     */
    public void destroy() {
        // hide() before the field is nulled takes the view off the screen; a second call finds
        // null and does nothing.
        if (mFloatingButton != null) {
            mFloatingButton.hide();
        }
        mFloatingButton = null;
        mActivity = null;
    }
}
