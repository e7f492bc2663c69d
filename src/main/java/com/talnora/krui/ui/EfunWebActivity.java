/*
 * Shows one KR web page in a full-screen web view with an optional close button, and turns page
 * navigations on the efunkr scheme into callback types. start puts the URL, close-button flag and
 * close type in the intent, and passes the callback through a static field that onCreate copies
 * into the instance. Page actions, the back key and the close button all lead to finish. finish
 * reports the close type at most once and clears the static callback only if it still belongs to
 * this page.
 */
package com.talnora.krui.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talnora.core.component.EfunWebView;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.callback.KrUiCallback;
import com.talnora.krui.inter.EfunManager;

/**
 * KR 网页（绑定手机、会员中心、社区）。页面动作以 efunkr://callback?type=N 通知 SDK
 */
public class EfunWebActivity extends Activity {

    private static final String TAG = "EfunWebActivity";
    private static final String EXTRA_URL = "efun_web_url";
    private static final String EXTRA_SHOW_CLOSE = "efun_web_show_close";
    private static final String EXTRA_CLOSE_TYPE = "efun_web_close_type";
    /**
     * Any navigation with this scheme is treated as an action and never loaded in the web view.
     */
    private static final String ACTION_SCHEME = "efunkr";

    /** The callback of the page start() opened; kept until that page closes, so a recreated page finds it. */
    private static KrUiCallback sCallback;

    /**
     * Copied from sCallback in onCreate so this page keeps its own callback even if a later start
     * replaces the static field.
     */
    private KrUiCallback mCallback;
    /**
     * Read from the intent; 0 means closing reports nothing.
     */
    private int mCloseType;
    /**
     * Set once the close type has been reported or a logout has begun, so finish never reports the
     * close type again.
     */
    private boolean mClosed;

    /**
     * @param closeType the type reported when the page closes, 0 for none
     */
    public static void start(Activity activity, String url, boolean showClose, int closeType, KrUiCallback callback) {
        // A callback cannot travel in an Intent, so the static field carries it to the onCreate of
        // the page being started.
        sCallback = callback;
        Intent intent = new Intent(activity, EfunWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_CLOSE, showClose);
        intent.putExtra(EXTRA_CLOSE_TYPE, closeType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallback = sCallback;
        // Defaults to 0 when the extra is missing, which finish treats as nothing to report.
        mCloseType = getIntent().getIntExtra(EXTRA_CLOSE_TYPE, 0);

        RelativeLayout root = new RelativeLayout(this);
        EfunWebView webView = new EfunWebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (ACTION_SCHEME.equals(uri.getScheme())) {
                    onPageAction(uri.getQueryParameter("type"));
                    return true;
                }
                // Navigations on any other scheme keep the default web view handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        root.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The close button is shown unless start passed false, and also when the extra is absent.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE, true)) {
            Button close = new Button(this);
            close.setText(EfunResourceUtil.findStringByName(this, "krui_web_close"));
            close.setOnClickListener(v -> finish());
            RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            root.addView(close, closeLp);
        }
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * 7 logs out (then reports 7) and closes the page; the page's own close type closes it;
     * any other type goes to the callback as it is.
     */
    private void onPageAction(String typeText) {
        int type;
        try {
            // A non-numeric text and a null text both throw NumberFormatException, and both cases
            // end here.
            type = Integer.parseInt(typeText);
        } catch (NumberFormatException e) {
            EfunLogUtil.logI(TAG, "page action without a type: " + typeText);
            return;
        }
        if (type == EfunManager.TYPE_LOGOUT) {
            // Marked closed first so the finish call below does not also report the close type
            // after a logout.
            mClosed = true;
            // The type 7 report reaches this page's callback through EfunManager once logout
            // completes, which may be after this page has closed.
            EfunManager.init(this).efunLoginOut(this, mCallback);
            finish();
        } else if (type == mCloseType) {
            finish();
        } else if (mCallback != null) {
            mCallback.onCallback(this, type, null);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Close control, back key and page actions all end here; the close type is reported once.
     */
    @Override
    public void finish() {
        // Cleared only when no newer start has replaced it, so a page started on top keeps its own
        // callback.
        if (sCallback == mCallback) {
            sCallback = null;
        }
        if (!mClosed) {
            mClosed = true;
            // Skipped when the close type is 0 or there is no callback; mClosed is set either way,
            // so a repeated finish stays silent.
            if (mCloseType != 0 && mCallback != null) {
                mCallback.onCallback(this, mCloseType, null);
            }
        }
        super.finish();
    }
}
