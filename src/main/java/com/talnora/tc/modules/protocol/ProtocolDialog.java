package com.talnora.tc.modules.protocol;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * 协议弹窗：MessageDialog 的卡片和按钮（同意 / 不同意 / 返回，同一个 CallBack），内容区显示协议网址。
 */
public class ProtocolDialog extends MessageDialog {

    public ProtocolDialog(Activity context, String url, CallBack callBack) {
        super(context, callBack);
        showUrl(url);
    }

    /**
     * Puts a web view with the agreement in place of the notice text. MessageDialog builds
     * content view > card > content area (its first child), with the buttons below.
     */
    private void showUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ViewGroup contentArea = findContentArea();
        if (contentArea == null) {
            return;
        }
        WebView webView = new WebView(getContext());
        // Links inside the agreement stay in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        contentArea.removeAllViews();
        contentArea.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ViewGroup findContentArea() {
        View content = findViewById(android.R.id.content);
        View layout = childAt(content);
        View card = childAt(layout);
        View area = childAt(card);
        return area instanceof ViewGroup ? (ViewGroup) area : null;
    }

    private static View childAt(View parent) {
        if (parent instanceof ViewGroup && ((ViewGroup) parent).getChildCount() > 0) {
            return ((ViewGroup) parent).getChildAt(0);
        }
        return null;
    }
}
