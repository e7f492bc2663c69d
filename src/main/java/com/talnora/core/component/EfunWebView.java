package com.talnora.core.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * SDK 网页控件：a WebView with JavaScript and DOM storage on, for the SDK's own pages.
 */
public class EfunWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public EfunWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
