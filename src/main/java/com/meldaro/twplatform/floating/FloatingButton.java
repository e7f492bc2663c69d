/*
 * Shows a draggable floating logo as a sub-panel window over an Activity and docks it to the left
 * or right edge of the visible display frame. The constructor measures the frame and screen, adds
 * the window, attaches the logo and red-dot children, snaps to an edge, and after a 300 ms timer
 * tucks the logo partly off-screen with halfHide. The inner touch listener moves the window during
 * a drag, snaps it back to an edge on release, and treats a short, still tap as a click that
 * notifies the listener and removes the window. Every move changes the shared mWindowParams and
 * then calls updateViewLayout, while onConfigurationChanged and onDraw recompute the geometry and
 * steer the logo clear of a display cutout in landscape.
 */
package com.meldaro.twplatform.floating;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.meldaro.twplatform.R;
import com.meldaro.twplatform.util.GlideUtil;
import com.meldaro.twplatform.util.LogUtil;
import com.meldaro.twplatform.util.ScreenUtil;

/**
 * 悬浮窗
 */
public class FloatingButton extends RelativeLayout {

    private static final String LOG_TAG = "FloatingButton";

    private Activity mActivity;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private FloatingClickListener mFloatingClickListener;

    /**
     * Visible display frame of the Activity window, possibly shifted by updateVisibleFrameRect;
     * its left and right edges are the docking positions.
     */
    private final Rect mVisibleFrame = new Rect();
    private int mScreenWidth;
    private int mScreenHeight;
    private int mStatusHeight;
    /**
     * Logo diameter in pixels; the window starts at this width and height, and the half-hidden
     * logo is 70% of it.
     */
    private int mButtonSize;

    private ImageView mLogo;
    private ImageView mRedDot;
    /**
     * Set by whichever edge the button docks to; updateRedDotPosition aligns the dot to the
     * parent's left when true and to its right when false.
     */
    private boolean mRedDotShowLeft = false;


    /**
     * Display rotation recorded at construction and updated by onDraw when landscape flips between
     * 90 and 270.
     */
    private int mRotation;

    /**
     * Computed once in initView; while false, onDraw does no cutout handling.
     */
    private boolean isDisplayCutout = false;

    /**
     * x and y are the window's top-left coordinates in pixels, and the window is already added to
     * the WindowManager when the constructor returns.
     */
    public FloatingButton(Activity activity, int x, int y) {
        super(activity);
        mActivity = activity;
        initView(x, y);
    }

    private void initView(int x, int y) {
        setBackgroundColor(Color.TRANSPARENT);
        mWindowManager = mActivity.getWindowManager();
        updateVisibleFrameRect();
        updateScreenSize();
        // The cutout check reads mVisibleFrame, so updateVisibleFrameRect() has to run first.
        // updateScreenSize() must also run before getWindowParams(), which uses mButtonSize.
        isDisplayCutout = DisplayCutoutHelper.hasCutoutInFrame(mActivity, mVisibleFrame);
        mRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();

        mWindowParams = getWindowParams(x, y);
        // The window is added before its children, and move2Edge below needs it attached because
        // it calls updateViewLayout.
        mWindowManager.addView(this, mWindowParams);

        mLogo = new ImageView(mActivity);
        addView(mLogo, new LayoutParams(mButtonSize, mButtonSize));
        mRedDot = new ImageView(mActivity);
        mRedDot.setBackgroundResource(R.drawable.m_twpf_float_red_dot);
        LayoutParams redDotParams = new LayoutParams(ScreenUtil.dp2px(mActivity, 8f), ScreenUtil.dp2px(mActivity, 8f));
        redDotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//设置在父容器里面的对齐方式
        mRedDot.setVisibility(View.GONE);
        addView(mRedDot, redDotParams);

        GlideUtil.loadDrawableByName(mActivity, "m_twpf_float_logo", mLogo);
        mLogo.setOnTouchListener(new FloatingTouchListener());
        move2Edge();
        // Fires halfHide once after 300 ms; the ticks do nothing.
        new CountDownTimer(300, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                halfHide();
            }
        }.start();
    }

    /**
     * Example: with screen width 1080, button 150 and frame right 1080, x = 600 is past 540, so x
     * becomes 930 and the dot moves left; y is clamped to the range from mStatusHeight to
     * mScreenHeight minus mButtonSize.
     */
    private void move2Edge() {
        if (mWindowParams.x > mScreenWidth / 2) {
            mWindowParams.x = mVisibleFrame.right - mButtonSize;
            mRedDotShowLeft = true;
        } else {
            mWindowParams.x = mVisibleFrame.left;
            mRedDotShowLeft = false;
        }
        if (mWindowParams.y < mStatusHeight) {
            mWindowParams.y = mStatusHeight;
        } else if (mWindowParams.y > mScreenHeight - mButtonSize) {
            mWindowParams.y = mScreenHeight - mButtonSize;
        }
        // The full logo needs the full width back that a left half-hide took away.
        mWindowParams.width = mButtonSize;
        updateRedDotPosition();
        mWindowManager.updateViewLayout(this, mWindowParams);
        // Reloads the full logo at full size, undoing the smaller image set by halfHide.
        GlideUtil.loadDrawableByName(mActivity, "m_twpf_float_logo", mLogo);
        mLogo.setLayoutParams(new LayoutParams(mButtonSize, mButtonSize));
    }

    /**
     * Example with mButtonSize 150: size is 105; docked left at x = 0 gives paramsX = -52, and
     * docked right at x = 930 gives 930 + 150 - 52 = 1028. FLAG_LAYOUT_NO_LIMITS lets either
     * position extend past the screen.
     */
    public void halfHide() {
        final int size = (int) (mButtonSize * 0.7);
        String animName;
        final String drawable;
        final int paramsX;
        if (mWindowParams.x < mScreenWidth / 2) {
            animName = "m_twpf_float_hide_left";
            drawable = "m_twpf_float_hide_left";
            paramsX = mWindowParams.x - size / 2;
            mWindowParams.width = (int) (mWindowParams.width * 0.7);
            mRedDotShowLeft = false;
        } else {
            animName = "m_twpf_float_hide_right";
            drawable = "m_twpf_float_hide_right";
            paramsX = mWindowParams.x + mButtonSize - size / 2;
            mRedDotShowLeft = true;
        }
        Animation animation = AnimationUtils.loadAnimation(mActivity, EfunResourceUtil.findAnimIdByName(mActivity, animName));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 178 of 255 makes the logo about 70% opaque.
                mLogo.setAlpha(178);
            }

            // The window only moves after the animation ends, so the slide plays at the docked
            // position.
            @Override
            public void onAnimationEnd(Animation animation) {
                GlideUtil.loadDrawableByName(mActivity, drawable, mLogo);
                mLogo.setLayoutParams(new LayoutParams(size, size));
                mWindowParams.x = paramsX;
                updateRedDotPosition();
                mWindowManager.updateViewLayout(FloatingButton.this, mWindowParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Without fill-after the view drops its animation transform at the end, and the smaller
        // drawable at the new window x takes its place.
        animation.setFillAfter(false);
        mLogo.startAnimation(animation);
    }

    /**
     * A failure such as removing a view that is not attached is caught and printed.
     */
    public void hide() {
        try {
            mWindowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds fresh full-size params from x and y, discarding the ones the last drag or half-hide
     * changed.
     */
    public void show(int x, int y) {
        mWindowParams = getWindowParams(x, y);
        mWindowManager.addView(this, mWindowParams);
    }


    /**
     * positionX and positionY are deltas added to the current window position. Clamping lets up to
     * half the button pass beyond the frame: with offset 75 and frame left 0, newX = -100 becomes
     * -75. Vertically, y stays between mStatusHeight - offset and mScreenHeight - offset.
     */
    private void updateFloatingLayout(int positionX, int positionY) {
        if (mWindowParams == null) {
            mWindowParams = getWindowParams(positionX, positionY);
        }
        int newX = mWindowParams.x + positionX;
        int newY = mWindowParams.y + positionY;
        int offset = mButtonSize / 2;
        if (newX < mVisibleFrame.left - offset) {
            mWindowParams.x = mVisibleFrame.left - offset;
        } else if (newX > mVisibleFrame.right - offset) {
            mWindowParams.x = mVisibleFrame.right - offset;
        } else {
            mWindowParams.x = newX;
        }
        if (newY < mStatusHeight - offset) {
            mWindowParams.y = mStatusHeight - offset;
        } else if (newY > mScreenHeight - offset) {
            mWindowParams.y = mScreenHeight - offset;
        } else {
            mWindowParams.y = newY;
        }
        mWindowManager.updateViewLayout(this, mWindowParams);
    }

    /**
     * All four values come from ScreenUtil and are read again after a configuration change.
     */
    private void updateScreenSize() {
        mScreenWidth = ScreenUtil.getScreenWidth(mActivity);
        mScreenHeight = ScreenUtil.getScreenHeight(mActivity);
        mStatusHeight = ScreenUtil.getStatusHeight(mActivity);
        mButtonSize = ScreenUtil.getFloatingDiameter(mActivity);
    }

    /**
     * Compares the frame's right edge with the decor view's local visible right edge. Example: a
     * frame of 100..2200 against a local right of 2100 gives off = 100, and since left (100) is at
     * least off, the frame becomes 0..2100.
     */
    private void updateVisibleFrameRect() {
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(mVisibleFrame);
        Rect compareRect = new Rect();
        mActivity.getWindow().getDecorView().getLocalVisibleRect(compareRect);
        int off = mVisibleFrame.right - compareRect.right;
        LogUtil.d(LOG_TAG, "shift : " + off);
        if (off > 0) {
            if (mVisibleFrame.left >= off) {
                mVisibleFrame.right = mVisibleFrame.right - off;
                mVisibleFrame.left = mVisibleFrame.left - off;
            }
        }
        LogUtil.i("DisplayCutout", "mVisibleFrame:" + mVisibleFrame);
    }

    /**
     * The sub-panel type attaches the window to the Activity's window. Not-focusable leaves key
     * input with the Activity, and not-touch-modal passes touches outside the button to the
     * windows behind it.
     */
    private WindowManager.LayoutParams getWindowParams(int x, int y) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = x;
        params.y = y;
        params.height = params.width = mButtonSize;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | //非获取焦点的面板
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | // 允许超过屏幕边界
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return params;
    }

    /**
     * baseX and baseY hold the touch point relative to the logo at ACTION_DOWN. Later events are
     * also relative to the moving view, so each difference is the drag delta since the last window
     * update.
     */
    class FloatingTouchListener implements OnTouchListener {
        float baseX = 0;
        float baseY = 0;
        long startTime;
        int counter;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    baseX = x;
                    baseY = y;
                    startTime = event.getEventTime();
                    counter = 0;
                    // Restores the full-size logo and window width before a drag, undoing any
                    // half-hide.
                    GlideUtil.loadDrawableByName(mActivity, "m_twpf_float_logo", mLogo);
                    mLogo.setLayoutParams(new LayoutParams(mButtonSize, mButtonSize));
                    mWindowParams.width = mButtonSize;
                    mWindowManager.updateViewLayout(FloatingButton.this, mWindowParams);
                    break;
                case MotionEvent.ACTION_MOVE:
                    ++counter;
                    // Only the 1st, 4th, 7th and later every-third move events reposition the
                    // window, which limits calls to updateViewLayout.
                    if (counter % 3 == 1)
                        updateFloatingLayout((int) (x - baseX), (int) (y - baseY));
                    break;
                case MotionEvent.ACTION_UP:
                    updateFloatingLayout((int) (x - baseX), (int) (y - baseY));
                    move2Edge();
                    // A tap is under 200 ms and under 10 px of travel on both axes. move2Edge has
                    // already run, so the click reports the docked coordinates.
                    if (Math.abs(event.getEventTime() - startTime) < 200
                            && Math.abs(x - baseX) < 10 && Math.abs(y - baseY) < 10) {
                        // The window is removed only when a listener is set, and show must be
                        // called to bring it back.
                        if (mFloatingClickListener != null) {
                            mFloatingClickListener.onClick(mLogo, mWindowParams.x, mWindowParams.y);
                            hide();
                        }
                    }
                    break;
            }
            return true;
        }
    }


    interface FloatingClickListener {
        void onClick(View view, int x, int y);
    }


    public void setmFloatingClickListener(FloatingClickListener mFloatingClickListener) {
        this.mFloatingClickListener = mFloatingClickListener;
    }

    /**
     * Saves y as a fraction of the old height and which of four edge states applies, then
     * recomputes the frame and sizes and restores both. Example: y = 600 of 1920 gives 0.3125,
     * which on a new height of 1080 becomes y = 337. State 0 resets x to 0.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i(LOG_TAG, "onConfigurationChanged");
        double yScale = mWindowParams.y / (double) mScreenHeight;
        int direction = 0; // -1 half hidden left; 1 half hidden right; 2 right side; 0 left side
        // These equal halfHide's final x only when the button was docked exactly at the frame's
        // left or right edge before hiding.
        if (mWindowParams.x == mVisibleFrame.left - (int) (mButtonSize * 0.7) / 2) {
            direction = -1;
        } else if (mWindowParams.x == mVisibleFrame.right - (int) (mButtonSize * 0.7) / 2) {
            direction = 1;
        } else if (mWindowParams.x > mScreenWidth / 2) {
            direction = 2;
        }
        updateVisibleFrameRect();
        updateScreenSize();
        mWindowParams.x = 0;
        if (direction == -1) {
            mWindowParams.x = mVisibleFrame.left - (int) (mButtonSize * 0.7) / 2;
        } else if (direction == 1) {
            mWindowParams.x = mVisibleFrame.right - (int) (mButtonSize * 0.7) / 2;
        } else if (direction == 2) {
            mWindowParams.x = mVisibleFrame.right - mButtonSize;
        }
        mWindowParams.y = (int) (mScreenHeight * yScale);
        mWindowManager.updateViewLayout(this, mWindowParams);
    }

    /**
     * Acts only with a cutout and with both the recorded and the current rotation in landscape. A
     * flip between 90 and 270 re-snaps to an edge; otherwise the logo is nudged out of the cutout.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDisplayCutout) return;
        if (mRotation != Surface.ROTATION_90 && mRotation != Surface.ROTATION_270) return;
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270) return;
        if (rotation != mRotation) {
            mRotation = rotation;
            move2Edge();
        } else {
            moveOutCutoutRect();
        }
    }

    /**
     * Builds the logo's on-screen rectangle from the window location and the logo size, then
     * applies the offset that DisplayCutoutHelper returns to the window position.
     */
    private void moveOutCutoutRect() {
        if (!isDisplayCutout || mLogo == null) return;
        int width = mLogo.getWidth();
        int height = mLogo.getWidth();
        if (width <= 0 || height <= 0) return;
        Rect rect = new Rect();
        int[] windowLocation = new int[2];
        getLocationOnScreen(windowLocation);
        rect.left = windowLocation[0];
        rect.right = rect.left + width;
        rect.top = windowLocation[1];
        rect.bottom = rect.top + height;
        int[] offset = DisplayCutoutHelper.outCutoutRect(mActivity, rect);
        if (offset == null || offset.length < 2) return;
        mWindowParams.x = rect.left + offset[0];
        mWindowParams.y = rect.top + offset[1];
        mWindowManager.updateViewLayout(FloatingButton.this, mWindowParams);
    }

    /**
     * Rebuilds the dot's layout params so its alignment follows mRedDotShowLeft, keeping the dot
     * on the side facing away from the docked edge.
     */
    private void updateRedDotPosition() {
        LayoutParams redDotParams = new LayoutParams(ScreenUtil.dp2px(mActivity, 10f), ScreenUtil.dp2px(mActivity, 10f));
        redDotParams.addRule(mRedDotShowLeft ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);//设置在父容器里面的对齐方式
        mRedDot.setLayoutParams(redDotParams);
    }

    /**
     * The dot starts GONE, so callers use this to change its visibility.
     */
    public ImageView getRedDot() {
        return mRedDot;
    }

}
