/*
 * Synchronous form POST for the game layer. httpPost encodes the map as a UTF-8 form body, sends
 * it over HttpURLConnection with 15 second connect and read timeouts, and reads the whole answer
 * back as UTF-8. Each failure is logged under the caller's tag and comes back as "", so a caller
 * can't tell an empty body from an error.
 */
package com.syrevo.byqk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP for the game layer. Call it off the UI thread.
 */
public class HttpUtil {

    /**
     * Applied separately to connecting and to reading.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Posts params as an application/x-www-form-urlencoded form (UTF-8) and returns the response
     * body. Returns "" on any failure: a bad url, no connection, a non-2xx answer or an I/O error.
     * The tag only labels the log lines.
     */
    public static String httpPost(String tag, String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                // Entries with a null key are skipped and a null value sends the key with nothing
                // after '=', e.g. {a="x y", b=null} gives "a=x+y&b=".
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() == null) {
                        continue;
                    }
                    // '&' only goes between entries, so the body never starts or ends with one.
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                    if (entry.getValue() != null) {
                        form.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                }
            }
            // The body is encoded before connecting so its exact byte length is known for the
            // streaming mode.
            byte[] body = form.toString().getBytes("UTF-8");
            Log.d(tag, "httpPost " + url);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // With a fixed length the body is streamed with a Content-Length header instead of
            // being buffered whole first.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                // Closing the output stream ends the request body before the response code is
                // read.
                out.close();
            }

            int code = connection.getResponseCode();
            // Any status outside 200 to 299, e.g. 404 or 500, gives "" without reading the body.
            if (code < 200 || code >= 300) {
                Log.e(tag, "httpPost " + url + " answered " + code);
                return "";
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // Reads 4 KB at a time until end of stream, keeping the whole answer in memory.
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                String result = bytes.toString("UTF-8");
                Log.d(tag, "httpPost " + url + " result=" + result);
                return result;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Encoding, URL, connection and read errors all end here alike.
            Log.e(tag, "httpPost " + url + " failed: " + e);
            return "";
        } finally {
            // Runs on every path, including the early return on a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
