/*
 * Shows an in-game web page in a modal dialog: a dark title bar holding the caller's text and a
 * close button, above a WebView that fills the rest. show() builds and shows the dialog on the
 * main thread, init() assembles the views, sizes the window through toPixels and starts loading
 * the url. Closing by any route runs the dismiss listener, which destroys the WebView and then
 * reports to the OnCloseListener. Errors while building or showing are logged rather than thrown,
 * so a failure shows up only in the log.
 */
package com.android.me.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 游戏内网页弹窗：标题栏（customStr + 关闭按钮）和一个WebView。
 * <p>
 * width and height up to 1 are fractions of the screen, larger values are pixels. The close
 * button, the back key and any other dismissal report onClose once.
 */
public class WebDialog extends Dialog {

    private static final String TAG = "WebDialog";

    /**
     * Fixed at construction and may be null, in which case closing only destroys the WebView.
     */
    private final OnCloseListener mOnCloseListener;
    /**
     * Created in init and destroyed in the dismiss listener, so after dismissal it refers to a
     * destroyed view.
     */
    private WebView mWebView;

    private WebDialog(Context context, OnCloseListener listener) {
        super(context);
        mOnCloseListener = listener;
    }

    /**
     * Shows the dialog on the main thread; callers may be on any thread (Unity calls from its own).
     */
    public static void show(final Context context, final float width, final float height, final String url,
                            final String customStr, final OnCloseListener listener) {
        // The build steps sit in one Runnable so they can run directly on the main thread or be
        // posted there from another thread.
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                // Any exception is logged so it never reaches the caller's thread or the main
                // looper.
                try {
                    WebDialog dialog = new WebDialog(context, listener);
                    dialog.init(width, height, url, customStr);
                    dialog.show();
                } catch (Exception e) {
                    Log.e(TAG, "show failed: " + e);
                }
            }
        };
        // Dialogs and views are created on the main thread; a caller already on it gets the dialog
        // synchronously, any other caller returns before the dialog exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showTask.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showTask);
        }
    }

    private void init(float width, float height, String url, String customStr) {
        Context context = getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The title's left inset is 8dp in pixels, e.g. density 2.0 gives 16 px.
        int padding = (int) (8 * metrics.density);

        // Has to come before setContentView, since requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        titleBar.setPadding(padding, 0, 0, 0);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setText(TextUtils.isEmpty(customStr) ? "" : customStr);
        // Zero width with weight 1 gives the title whatever the close button leaves, so a long
        // single-line title is cut off instead of pushing the button out.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button closeButton = new Button(context);
        closeButton.setText("\u00D7");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setContentDescription("close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() rather than a direct callback, so the button takes the same path as
                // the back key and any other dismissal.
                dismiss();
            }
        });
        titleBar.addView(closeButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // Zero height with weight 1 gives the WebView all the height the title bar leaves.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Outside touches don't close the dialog; the back key still cancels it, which also
        // dismisses.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Destroyed before the callback, so the page has stopped by the time the caller
                // hears of the close.
                mWebView.destroy();
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            // The transparent window background removes the default dialog frame, leaving only
            // root's white.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Fractions are taken of the full screen, e.g. width 0.8 on a 1080 px wide screen
            // gives 864 px.
            params.width = toPixels(width, metrics.widthPixels);
            params.height = toPixels(height, metrics.heightPixels);
            window.setAttributes(params);
        }
        // Loading starts once the view tree and window size are set, before show() is called.
        mWebView.loadUrl(url);
    }

    /**
     * Zero or negative fills the screen dimension, (0, 1] is a fraction of it, and anything above
     * 1 is pixels capped at the screen, e.g. 600 on a 480 px screen gives 480, and 1.5 gives 1 px
     * because it is truncated as pixels.
     */
    private static int toPixels(float size, int screen) {
        if (size <= 0) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (size <= 1) {
            return (int) (screen * size);
        }
        return Math.min((int) size, screen);
    }

    /**
     * Called from the dismiss listener, once per dismissal.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
