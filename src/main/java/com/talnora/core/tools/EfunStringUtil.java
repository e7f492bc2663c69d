package com.talnora.core.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 字符串工具：MD5 与 URL 参数拼接。
 */
public class EfunStringUtil {

    /**
     * MD5 of the UTF-8 bytes of source, as 32 hex digits: upper case when isUpperCase is true,
     * lower case otherwise. A null source is hashed as "".
     */
    public static String toMd5(String source, boolean isUpperCase) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((source == null ? "" : source).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(isUpperCase ? "%02X" : "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the map as a query string, "k1=v1&k2=v2", with keys and values URL-encoded (UTF-8). A
     * null value is sent as "". No leading "?".
     */
    public static String map2strData(Map<String, String> params) {
        StringBuilder data = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (data.length() > 0) {
                    data.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                data.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return data.toString();
    }
}
