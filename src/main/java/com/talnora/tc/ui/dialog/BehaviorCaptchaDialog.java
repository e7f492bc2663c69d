package com.talnora.tc.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talnora.core.component.EfunWebView;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.tc.callback.BehaviorDialogCallback;
import com.talnora.tc.managers.Constants;
import com.talnora.tc.util.res.drawable.EfunUiHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 回调到行为验证的弹框
 */

public class BehaviorCaptchaDialog {
    private AlertDialog dialog;
    /**
     * Shorter screen side in pixels; every size is a fraction of it, so the dialog stays square
     * and fits in either orientation.
     */
    private int width;
    private RelativeLayout containerRl;
    private Context context;
    private String behaviorType;
    private String callbackUrl;
    private BehaviorDialogCallback behaviorDialogCallback;
    private String uniqueId;
    private String loginType;

    public BehaviorCaptchaDialog(Context context, String behaviorType, String callbackUrl, String uniqueId, String loginType, BehaviorDialogCallback behaviorDialogCallback) {
        // For a 1080x1920 screen this gives 1080.
        width = Math.min(EfunUiHelper.getInstance(context).getPxWidth(), EfunUiHelper.getInstance(context).getPxHeight());
        this.context = context;
        this.behaviorType = behaviorType;
        this.callbackUrl = callbackUrl;
        this.uniqueId = uniqueId;
        this.loginType = loginType;
        this.behaviorDialogCallback = behaviorDialogCallback;
        dialog = new AlertDialog.Builder(context).create();
        // Only taps outside the dialog are blocked from closing it; setCancelable is not changed
        // here.
        dialog.setCanceledOnTouchOutside(false);
        initView(context);
    }

    private void initView(final Context context) {
        containerRl = new RelativeLayout(context);
        // 初始化WebView
        EfunWebView captchaWb = new EfunWebView(context);
        captchaWb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("acp://")) {
                    Uri uri = Uri.parse(url);
                    String token = uri.getQueryParameter("token");
                    // The dialog is already being dismissed by the time either callback runs.
                    dismiss();
                    if (TextUtils.isEmpty(token)) {
                        behaviorDialogCallback.onFailed();
                    } else {
                        behaviorDialogCallback.onSuccess(token);
                    }
                    return true;
                }
                // Every other URL gets the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // 初始化加载网址
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameCode", EfunResConfiguration.getGameCode(context));
        params.put("language", EfunResConfiguration.getNewSDKLanguage(context));
        params.put("behaviorType", behaviorType);
        // Login and register types send uniqueId as userName; any other type sends it as thirdId,
        // with loginType as thirdPlate.
        if (Constants.BehaviorType.EFUN_LOGIN.equals(behaviorType) || Constants.BehaviorType.EFUN_REGISTER.equals(behaviorType)) {
            params.put("userName", uniqueId);
        } else {
            params.put("thirdId", uniqueId);
            params.put("thirdPlate", loginType);
        }
        String url;
        // A null or empty callbackUrl falls back to the "efunPlatformWebPreferredUrl" string
        // resource plus the page path; otherwise the query goes straight after callbackUrl.
        if (TextUtils.isEmpty(callbackUrl)) {
            url = EfunResourceUtil.findStringByName(context, "efunPlatformWebPreferredUrl") + "behaviorCode/index.html?" + EfunStringUtil.map2strData(params);
        } else {
            url = callbackUrl + "?" + EfunStringUtil.map2strData(params);
        }
        EfunLogUtil.logD(url);
        captchaWb.loadUrl(url);
        RelativeLayout.LayoutParams captchaWbLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerRl.addView(captchaWb, captchaWbLp);
        // 初始化关闭按钮
        Button closeIv = new Button(context);
        closeIv.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "e_twui4_close_btn"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With width 1080, the button is 64 px square (64.8 truncated) and both margins are 10 px.
        int closeWh = (int) (width * 0.06);
        RelativeLayout.LayoutParams closeIvLp = new RelativeLayout.LayoutParams(closeWh, closeWh);
        closeIvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIvLp.rightMargin = (int) (width * 0.01);
        closeIvLp.topMargin = (int) (width * 0.01);
        containerRl.addView(closeIv, closeIvLp);
    }

    public void show() {
        // The dialog must be shown before its window gets content and a size, because both are
        // applied to that window afterwards.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        int dialogWH = (int) (width * 0.80);
        if (dialogWindow != null) {
            // Clearing these flags lets fields inside the web page raise the soft keyboard.
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialogWindow.setContentView(containerRl);
            // Square window at 80% of width, for example 864x864 when width is 1080.
            dialogWindow.setLayout(dialogWH, dialogWH);
        }
    }

    public void dismiss() {
        // The context is cast to Activity, so it must be one. Nothing happens if that Activity is
        // no longer alive or the dialog is not showing, which makes a second call a no-op.
        if (context != null && EfunUiHelper.isActivityAlive((Activity) context)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
