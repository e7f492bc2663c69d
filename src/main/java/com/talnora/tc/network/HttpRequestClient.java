/*
 * Runs one HTTP request per Call on a shared cached pool of daemon threads and posts the result to
 * the callback on the main thread: onSuccess with the body as UTF-8 text, or onError. fetch tries
 * the preferred domain and then the spare one. send builds the form-encoded query, sends it as the
 * URL query for GET or as the body for POST, and returns the body only on status 200.
 */
package com.talnora.tc.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnora.tc.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * tc 页面用的网络请求。先请求首选域名，IOException（连不上、超时、非 200）时再请求备用域名。
 */
public class HttpRequestClient {

    private static final String TAG = "HttpRequestClient";

    public enum Request {
        GET, POST
    }

    /**
     * In a cached pool each request gets an idle or new thread, and daemon threads do not keep the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "tc-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 在后台线程请求，回调在主线程。
     *
     * @param sync 调用方都传 false，这里不区分
     */
    public static Call newCall(RequestBeen requestBeen, Context context, Request request, boolean sync) {
        return new Call(requestBeen, request);
    }

    public static class Call {

        private final RequestBeen been;
        private final Request request;

        Call(RequestBeen been, Request request) {
            this.been = been;
            this.request = request;
        }

        public void execute() {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String json = null;
                    try {
                        // An IOException from both domains leaves json null, which the main-thread
                        // post turns into onError.
                        json = new String(fetch(been.preferredDomain, been.spareDomain, been.interfaceAddr, been.params, request), "UTF-8");
                    } catch (IOException e) {
                        LogUtil.i(TAG, been.interfaceAddr + " failed: " + e);
                    }
                    final String result = json;
                    // Each reply gets a new Handler on the main looper, so the callbacks run on
                    // the UI thread, where pages can be touched.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                been.callback.onError();
                            } else {
                                been.callback.onSuccess(result);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 同步请求：首选域名失败后用备用域名，两个都失败时抛出最后一个异常。LoginService 也用它。
     */
    public static byte[] fetch(String preferredDomain, String spareDomain, String interfaceAddr,
                               Map<String, String> params, Request request) throws IOException {
        // Starts as a placeholder error, which is thrown as is only when both domains are empty.
        IOException last = new IOException("no domain for " + interfaceAddr);
        for (String domain : new String[]{preferredDomain, spareDomain}) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            // A domain that ends in a slash is joined directly; otherwise one slash is inserted,
            // so "host" and "api/x" become "host/api/x".
            String url = domain.endsWith("/") ? domain + interfaceAddr : domain + "/" + interfaceAddr;
            try {
                return send(url, params, request);
            } catch (IOException e) {
                LogUtil.i(TAG, url + " -> " + e);
                // The spare domain is tried after any IOException, including a non-200 status; the
                // last failure is what gets thrown.
                last = e;
            }
        }
        throw last;
    }

    private static byte[] send(String url, Map<String, String> params, Request request) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Example: a map with a = "x y" and b = null encodes to a=x+y&b=, in the map's
                // iteration order.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        if (request == Request.GET && query.length() > 0) {
            // GET appends the query with & if the URL already has a ?, else with ?; POST leaves
            // the URL unchanged.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // These timeouts apply to each domain, so a dead preferred domain can delay the spare
            // attempt by up to the connect timeout.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (request == Request.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status other than 200 counts as a failure, so fetch moves on to the spare
            // domain.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            // The connection is disconnected both on success and on every thrown error.
            connection.disconnect();
        }
    }
}
