/*
 * Builds a full-screen dialog entirely in code: a dimmed backdrop holding a centered white rounded
 * card, whose upper 70% shows a fixed notice text and whose lower 30% holds two side-by-side
 * buttons. The left button reports onDisagree, the right one onAgree, and a first press of the
 * back key reports onCancel; each of these then cancels the dialog. The optional CallBack given to
 * the constructor is the only channel for the outcome. The whole layout is built once in init,
 * with the text and button labels looked up by resource name.
 */
package com.talnora.tc.modules.protocol;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.tc.R;
import com.talnora.tc.util.ResourceUtil;

/**
 * <p>协议弹窗</p>
 *
 */

public class MessageDialog extends Dialog {

    /**
     * Inner area that setMessage clears and refills with a single centered TextView; init creates
     * it before calling setMessage.
     */
    private RelativeLayout mContentLayout;
    private Button mLeftBtn;
    private Button mRightBtn;
    /**
     * May be null; every notification checks it, so the buttons and back key still close the
     * dialog without one.
     */
    private CallBack mCallBack;

    public MessageDialog(Context context, CallBack callBack) {
        // The theme is full-screen without an action bar, so the card's size comes from the
        // dimension resources rather than from the window.
        super(context, android.R.style.Theme_Holo_NoActionBar_Overscan);
        mCallBack = callBack;
        init();
    }

    private void init() {
        // Touching outside does not close the dialog, so the two buttons and the back key are the
        // dialog's own ways out.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        // requestFeature has to come before setContentView, since Android rejects feature requests
        // once content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(Color.TRANSPARENT);
        // The transparent root fills the window so the card can be centered with CENTER_IN_PARENT
        // while the window's dimmed background shows around it.
        setContentView(layout);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        float radius = getContext().getResources().getDimension(R.dimen.e_twui4_radius_l);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(radius);
        // The radius is read once and reused for the card and for the outer bottom corners of both
        // buttons, so their shapes line up.
        linearLayout.setBackgroundDrawable(drawable);

        int h = (int) getContext().getResources().getDimension(R.dimen.e_twui4_dialog_height);
        int w = (int) getContext().getResources().getDimension(R.dimen.e_twui4_dialog_width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(linearLayout, params);

        mContentLayout = new RelativeLayout(getContext());
        mContentLayout.setBackgroundColor(Color.TRANSPARENT);
        // The two row heights are truncated separately: for h = 301 the content gets (int) 210.7 =
        // 210 and the buttons (int) 90.3 = 90, so the rows can fall a pixel short of h.
        linearLayout.addView(mContentLayout, new LinearLayout.LayoutParams(w, (int) (0.7 * h)));
        setMessage(ResourceUtil.getString(getContext(), "e_twui4_d_protocol_notice"));

        LinearLayout btnLayout = new LinearLayout(getContext());
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(btnLayout, new LinearLayout.LayoutParams(w, (int) (0.3 * h)));

        mLeftBtn = new Button(getContext());
        setButtonStyle(mLeftBtn);
        GradientDrawable leftDrawable = new GradientDrawable();
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left;
        // only the last pair is set here, so just the bottom-left corner is rounded, matching the
        // card.
        float[] leftRadii = new float[]{0, 0, 0, 0, 0, 0, radius, radius};
        leftDrawable.setCornerRadii(leftRadii);
        leftDrawable.setColor(Color.parseColor("#7d7d7d"));
        mLeftBtn.setBackgroundDrawable(leftDrawable);
        mLeftBtn.setText(ResourceUtil.getString(getContext(), "e_twui4_d_protocol_cancel_login"));
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onDisagree();
                }
                // cancel runs after the callback, so the callback sees the dialog still showing;
                // cancel also fires any OnCancelListener set by the caller.
                cancel();
            }
        });

        mRightBtn = new Button(getContext());
        setButtonStyle(mRightBtn);
        GradientDrawable rightDrawable = new GradientDrawable();
        // The pair at indices 4 and 5 is the bottom-right corner, mirroring the left button.
        float[] rightRadii = new float[]{0, 0, 0, 0, radius, radius, 0, 0};
        rightDrawable.setCornerRadii(rightRadii);
        rightDrawable.setColor(Color.parseColor("#ffbf13"));
        mRightBtn.setBackgroundDrawable(rightDrawable);
        mRightBtn.setText(ResourceUtil.getString(getContext(), "e_twui4_d_protocol_agree_login"));
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onAgree();
                }
                cancel();
            }
        });

        LinearLayout.LayoutParams leftBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
        // Each button has weight 1 over a FILL_PARENT width, so they split the row equally; the
        // 2-pixel margins (raw pixels, not dp) leave a 4-pixel gap between them.
        leftBtnParams.rightMargin = 2;
        btnLayout.addView(mLeftBtn, leftBtnParams);
        LinearLayout.LayoutParams rightBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
        rightBtnParams.leftMargin = 2;
        btnLayout.addView(mRightBtn, rightBtnParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first event of a press is handled; repeat events from holding the key
                // fall through to super. After cancel, false is returned, leaving the event marked
                // unhandled.
                if (0 == event.getRepeatCount()) {
                    if (mCallBack != null) {
                        mCallBack.onCancel();
                    }
                    cancel();
                    return false;
                }
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setButtonStyle(Button button) {
        button.setTextColor(Color.WHITE);
        // The size is in dp units, so it does not follow the user's font scale setting.
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
    }

    private void setMessage(String message) {
        if (mContentLayout != null) {
            // Clearing first keeps exactly one message view even if this is called again.
            mContentLayout.removeAllViews();
            TextView tv = new TextView(getContext());
            tv.setText(message);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#6f6f6f"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10-pixel side margins keep long wrapped text off the card edges.
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mContentLayout.addView(tv, params);
        }
    }

    /**
     * One of these methods is called for each close made through the dialog's own buttons or back
     * key, always before the dialog is cancelled.
     */
    public interface CallBack {

        /**
         * 同意协议
         */
        void onAgree();

        /**
         * 不同意协议
         */
        void onDisagree();

        /**
         * 用户点击返回
         */
        void onCancel();
    }
}
