/*
 * Shows a modal dialog where the user types the text of a captcha image fetched for verifyPurpose.
 * show() attaches the prebuilt layout and then requests the image through LoginService.getCaptcha,
 * loading the returned bytes into captchaImg with Glide. Tapping the refresh area repeats the same
 * request. Confirm closes the dialog and hands the non-empty typed text to
 * CaptchaDialogCallback.onSuccess, while Cancel only closes. Every size comes from getFp, which
 * scales design values laid out on a 500-unit base by the shorter screen side.
 */
package com.talnora.tc.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.service.login.LoginService;
import com.talnora.tc.callback.CaptchaDialogCallback;
import com.talnora.tc.managers.Constants;
import com.talnora.tc.ui.view.BaseEditText;
import com.talnora.tc.ui.view.cb.BaseButton;
import com.talnora.tc.util.ResourceUtil;
import com.talnora.tc.util.res.drawable.EfunUiHelper;

public class CaptchaAlertDialog {
    private AlertDialog dialog;
    /**
     * Must be set before initView runs, because getFp returns 0 for every size while width is
     * still 0.
     */
    private int width = 0;
    private Context context;
    private String verifyPurpose;
    private LinearLayout containerLl;
    private RelativeLayout refreshRl;
    private ImageView captchaImg;
    /**
     * May be null; in that case confirming just closes the dialog.
     */
    private CaptchaDialogCallback captchaDialogCallback;

    public CaptchaAlertDialog(final Context context, final String verifyPurpose, CaptchaDialogCallback captchaDialogCallback) {
        width = Math.min(EfunUiHelper.getInstance(context).getPxWidth(), EfunUiHelper.getInstance(context).getPxHeight());
        this.context = context;
        this.verifyPurpose = verifyPurpose;
        this.captchaDialogCallback = captchaDialogCallback;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        initView(context);
        // The listener is attached only after initView, because refreshRl is created there and is
        // null before that call.
        refreshRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request; a failed request leaves the previous image in
                // place and shows a toast.
                LoginService.getCaptcha(context, verifyPurpose, new EfunHttpRequestCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] result) {
                        // Loading is skipped when the Activity has died while the request was
                        // running.
                        if (EfunUiHelper.isActivityAlive((Activity) context)) {
                            Glide.with(context).load(result).into(captchaImg);
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        // A null or empty message is replaced by the "e_twui4_t_time_out" string.
                        showErrorToast(context, result);
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        });
    }

    private void initView(final Context context) {
        containerLl = new LinearLayout(context);
        containerLl.setOrientation(LinearLayout.VERTICAL);
        // 标题
        TextView titleTv = new TextView(context);
        titleTv.setText(ResourceUtil.getString(context, "e_twui4_verify_hint"));
        // Text size scales with the screen; with width 1080, getFp(25) gives 54 px.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFp(25));
        titleTv.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams titleTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getFp(30));
        titleTvLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleTvLp.topMargin = getFp(20);
        containerLl.addView(titleTv, titleTvLp);
        // 分隔线
        ImageView divideLineIv1 = new ImageView(context);
        divideLineIv1.setImageResource(EfunResourceUtil.findDrawableIdByName(context, "e_twui4_divide_line_horizontal"));
        divideLineIv1.setScaleType(ImageView.ScaleType.FIT_XY);
        // With width 1080 the line is 1 px high (1.08 truncated); with any width under 500 it
        // becomes 0 and the line is not drawn.
        LinearLayout.LayoutParams divideLineLp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getFp(0.5f));
        divideLineLp1.topMargin = getFp(18);
        containerLl.addView(divideLineIv1, divideLineLp1);

        LinearLayout captchaLl = new LinearLayout(context);
        captchaLl.setOrientation(LinearLayout.HORIZONTAL);
        captchaImg = new ImageView(context);
        // The image (210) and refresh area (125) add up to the 335 given to captchaLl below.
        LinearLayout.LayoutParams captchaImgLp = new LinearLayout.LayoutParams(getFp(210), getFp(55));
        captchaLl.addView(captchaImg, captchaImgLp);
        refreshRl = new RelativeLayout(context);
        ImageView refreshIv = new ImageView(context);
        refreshIv.setImageResource(EfunResourceUtil.findDrawableIdByName(context, "e_twui4_refresh_efun"));
        RelativeLayout.LayoutParams refreshIvLp = new RelativeLayout.LayoutParams(getFp(30), getFp(30));
        refreshIvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        refreshRl.addView(refreshIv, refreshIvLp);
        LinearLayout.LayoutParams refreshRlLp = new LinearLayout.LayoutParams(getFp(125), getFp(55));
        captchaLl.addView(refreshRl, refreshRlLp);

        LinearLayout.LayoutParams captchaLlLp = new LinearLayout.LayoutParams(getFp(335), getFp(55));
        captchaLlLp.gravity = Gravity.CENTER_HORIZONTAL;
        captchaLlLp.topMargin = getFp(18);
        containerLl.addView(captchaLl, captchaLlLp);

        // Final because the confirm listener reads the typed text from it.
        final BaseEditText captchaEt = new BaseEditText(context, Constants.WidgetSign.EFUN_LOGIN_SHORT);
        LinearLayout.LayoutParams captchaEtLp = new LinearLayout.LayoutParams(getFp(335), getFp(55));
        captchaEtLp.gravity = Gravity.CENTER_HORIZONTAL;
        captchaEtLp.topMargin = getFp(15);
        containerLl.addView(captchaEt, captchaEtLp);

        // 分隔线
        ImageView divideLineIv2 = new ImageView(context);
        divideLineIv2.setScaleType(ImageView.ScaleType.FIT_XY);
        divideLineIv2.setImageResource(EfunResourceUtil.findDrawableIdByName(context, "e_twui4_divide_line_horizontal"));
        LinearLayout.LayoutParams divideLineLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getFp(0.5f));
        divideLineLp2.topMargin = getFp(18);
        containerLl.addView(divideLineIv2, divideLineLp2);

        LinearLayout btnLl = new LinearLayout(context);
        btnLl.setOrientation(LinearLayout.HORIZONTAL);
        BaseButton cancelBtn = new BaseButton(context, false, true);
        cancelBtn.getTv().setTextColor(Color.GRAY);
        cancelBtn.getTv().setText(ResourceUtil.getString(context, "e_twui4_btn_cancel"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Button widths 160 + 30 margin + 160 add up to the 350 given to btnLl.
        btnLl.addView(cancelBtn, new LinearLayout.LayoutParams(getFp(160), getFp(55)));
        BaseButton sureBtn = new BaseButton(context, false, true);
        sureBtn.getTv().setTextColor(Color.BLACK);
        sureBtn.getTv().setText(ResourceUtil.getString(context, "e_twui4_confirm"));
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = captchaEt.getEditText().getText().toString();
                // Empty input shows the hint again as a toast and leaves the dialog open.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, ResourceUtil.getString(context, "e_twui4_verify_hint"), Toast.LENGTH_SHORT).show();
                } else {
                    if (context != null && EfunUiHelper.isActivityAlive((Activity) context)) {
                        dialog.dismiss();
                    }
                    dismiss();
                    // The typed text reaches the callback only after the dialog has been
                    // dismissed.
                    if (captchaDialogCallback != null) {
                        captchaDialogCallback.onSuccess(content);
                    }
                }
            }
        });
        LinearLayout.LayoutParams sureBtnLp = new LinearLayout.LayoutParams(getFp(160), getFp(55));
        sureBtnLp.leftMargin = getFp(30);
        btnLl.addView(sureBtn, sureBtnLp);
        LinearLayout.LayoutParams btnLlLp = new LinearLayout.LayoutParams(getFp(350), getFp(55));
        btnLlLp.gravity = Gravity.CENTER_HORIZONTAL;
        btnLlLp.topMargin = getFp(18);
        containerLl.addView(btnLl, btnLlLp);
    }

    /**
     * Converts a design value on a 500-unit base to pixels using double division, then truncates
     * toward zero. For example, with width 1080, 420 becomes 907.2 and then 907.
     */
    private int getFp(float px) {
        return (int) (width / 500.0 * px);
    }

    public void show() {
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Clearing these flags lets the captcha field raise the soft keyboard inside the
            // dialog.
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // The content view can only be set after show(), when the dialog's window holds the
            // prebuilt layout.
            dialogWindow.setContentView(containerLl);
            // With width 1080 the window is 907x777.
            dialogWindow.setLayout(getFp(420), getFp(360));
        }
        // Every call to show() fetches a fresh image. It arrives asynchronously, so the dialog
        // first appears with an empty image area.
        LoginService.getCaptcha(context, verifyPurpose, new EfunHttpRequestCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                // An Activity destroyed while the image was on its way takes no load.
                if (EfunUiHelper.isActivityAlive((Activity) context)) {
                    Glide.with(context).load(result).into(captchaImg);
                }
            }

            @Override
            public void onFailed(String result) {
                showErrorToast(context, result);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    private static void showErrorToast(Context context, String msg) {
        // Static, so it needs only the context passed in. A null or empty message falls back to
        // the time-out string.
        Toast.makeText(context, TextUtils.isEmpty(msg) ? ResourceUtil.getString(context, "e_twui4_t_time_out") : msg, Toast.LENGTH_SHORT).show();
    }

    public void dismiss() {
        // The context is cast to Activity, so it must be one. Nothing happens for a dead Activity
        // or a hidden dialog, so repeated calls do nothing.
        if (context != null && EfunUiHelper.isActivityAlive((Activity) context)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
