package com.talnora.tc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.tc.R;

/**
 * <p>消息弹窗：一段文字和左右两个按钮，外观同协议弹窗。</p>
 * 按钮只调用传入的监听，是否关闭由调用方决定（cancel / dismiss）。
 * 按钮在设置文字之前不显示。
 */
public class MessageDialog extends Dialog {

    private RelativeLayout mContentLayout;
    private Button mLeftBtn;
    private Button mRightBtn;
    private float mRadius;
    private String mLeftNormalColor = "#7d7d7d";
    private String mLeftPressedColor = "#9e9e9e";
    private String mRightNormalColor = "#ffbf13";
    private String mRightPressedColor = "#ffcf4d";

    public MessageDialog(Context context) {
        super(context, android.R.style.Theme_Holo_NoActionBar_Overscan);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(layout);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        mRadius = getContext().getResources().getDimension(R.dimen.e_twui4_radius_l);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(mRadius);
        linearLayout.setBackgroundDrawable(drawable);

        int h = (int) getContext().getResources().getDimension(R.dimen.e_twui4_dialog_height);
        int w = (int) getContext().getResources().getDimension(R.dimen.e_twui4_dialog_width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(linearLayout, params);

        // 文字占 70%，按钮占 30%
        mContentLayout = new RelativeLayout(getContext());
        mContentLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(mContentLayout, new LinearLayout.LayoutParams(w, (int) (0.7 * h)));

        LinearLayout btnLayout = new LinearLayout(getContext());
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(btnLayout, new LinearLayout.LayoutParams(w, (int) (0.3 * h)));

        mLeftBtn = new Button(getContext());
        setButtonStyle(mLeftBtn);
        mLeftBtn.setVisibility(View.GONE);
        LinearLayout.LayoutParams leftBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        leftBtnParams.rightMargin = 2;
        btnLayout.addView(mLeftBtn, leftBtnParams);

        mRightBtn = new Button(getContext());
        setButtonStyle(mRightBtn);
        mRightBtn.setVisibility(View.GONE);
        LinearLayout.LayoutParams rightBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        rightBtnParams.leftMargin = 2;
        btnLayout.addView(mRightBtn, rightBtnParams);
    }

    private void setButtonStyle(Button button) {
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 0, 0, 0);
    }

    /**
     * 居中显示的文字，替换之前的内容。
     */
    public void setMessage(String message) {
        mContentLayout.removeAllViews();
        TextView tv = new TextView(getContext());
        tv.setText(message);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#6f6f6f"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContentLayout.addView(tv, params);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        mLeftBtn.setText(text);
        mLeftBtn.setOnClickListener(listener);
        mLeftBtn.setVisibility(View.VISIBLE);
        updateButtonBackgrounds();
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        mRightBtn.setText(text);
        mRightBtn.setOnClickListener(listener);
        mRightBtn.setVisibility(View.VISIBLE);
        updateButtonBackgrounds();
    }

    /**
     * @param normalColor  按钮颜色，例如 "#7d7d7d"
     * @param pressedColor 按下时的颜色
     */
    public void setLeftButtonBackgroundColor(String normalColor, String pressedColor) {
        mLeftNormalColor = normalColor;
        mLeftPressedColor = pressedColor;
        updateButtonBackgrounds();
    }

    public void setRightButtonBackgroundColor(String normalColor, String pressedColor) {
        mRightNormalColor = normalColor;
        mRightPressedColor = pressedColor;
        updateButtonBackgrounds();
    }

    /**
     * Rounds the bottom corners that touch the card: the left button's bottom-left, the right
     * button's bottom-right, or both when a button is alone.
     */
    private void updateButtonBackgrounds() {
        boolean leftShown = mLeftBtn.getVisibility() == View.VISIBLE;
        boolean rightShown = mRightBtn.getVisibility() == View.VISIBLE;
        float r = mRadius;
        float[] leftRadii = new float[]{0, 0, 0, 0, rightShown ? 0 : r, rightShown ? 0 : r, r, r};
        float[] rightRadii = new float[]{0, 0, 0, 0, r, r, leftShown ? 0 : r, leftShown ? 0 : r};
        mLeftBtn.setBackgroundDrawable(stateColors(mLeftNormalColor, mLeftPressedColor, leftRadii));
        mRightBtn.setBackgroundDrawable(stateColors(mRightNormalColor, mRightPressedColor, rightRadii));
    }

    private static StateListDrawable stateColors(String normalColor, String pressedColor, float[] radii) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, colorDrawable(pressedColor, radii));
        states.addState(new int[]{}, colorDrawable(normalColor, radii));
        return states;
    }

    private static GradientDrawable colorDrawable(String color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }
}
