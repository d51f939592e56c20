/*
 * Performs one blocking HTTP request with form-encoded parameters and reads the whole body as
 * UTF-8. Any failure is reported as an empty string.
 */
package com.talsalia.yiqitong.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步 HTTP 请求（在后台线程中调用）
 */
public class HttpUtils {

    /**
     * 请求 url，参数为 keys 与 values 一一对应；type 为 0 时 GET（参数在地址上），否则 POST 表单。
     *
     * @return 返回的内容，失败时为空串
     */
    public String getJson(String url, String[] keys, String[] values, int type) {
        HttpURLConnection conn = null;
        try {
            // Joins keys[i]=values[i] with '&', both URL-encoded as UTF-8, and sends a null value
            // as empty. values must be at least as long as keys; otherwise the exception is caught
            // and "" comes back. Example: keys {"a","b"} and values {"1 2",null} give "a=1+2&b=".
            StringBuilder params = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                if (i > 0) {
                    params.append('&');
                }
                params.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
            }
            if (type == 0) {
                conn = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + params).openConnection();
            } else {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // For POST the same encoded string becomes the request body instead of part of the
                // address.
                OutputStream out = conn.getOutputStream();
                out.write(params.toString().getBytes("UTF-8"));
                out.close();
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // HttpURLConnection throws here for HTTP error statuses (400 and up), so those also
            // end as "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on success and on failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
