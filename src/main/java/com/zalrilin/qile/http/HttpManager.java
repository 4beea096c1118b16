/*
 * Runs blocking GET and POST requests on the calling thread and returns the reply body as a UTF-8
 * string, so the methods must not be called on the main thread. Both methods use the same
 * 10-second connect and read timeouts and pass the reply through readReply, which turns any status
 * other than 200 into "". Each method disconnects in its finally block. Because failures and empty
 * replies both come back as "", callers cannot tell the two apart. getParams builds the form text
 * that a form POST sends.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls for the pool threads. Each returns the reply body, or "" when the server
 * cannot be reached or answers with an error status.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    private static final int TIMEOUT = 10 * 1000;
    private final Context mContext;

    public HttpManager(Context context) {
        mContext = context;
    }

    public String httpGET(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // readReply asks for the status first, and that call is what actually sends the
            // request.
            return readReply(connection);
        } catch (IOException e) {
            LogUtil.e(TAG, "GET请求失败 url = " + url + " ,error = " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * type "json" sends params as a JSON body; any other type sends them as a form.
     */
    public String httpPost(String url, String params, String type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            // Only the exact lowercase "json" selects JSON; "JSON", null or any other value falls
            // back to form encoding.
            connection.setRequestProperty("Content-Type", "json".equals(type)
                    ? "application/json;charset=UTF-8" : "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // params must not be null: getBytes on null throws a NullPointerException, which the
            // IOException catch does not handle.
            out.write(params.getBytes("UTF-8"));
            out.close();
            return readReply(connection);
        } catch (IOException e) {
            LogUtil.e(TAG, "POST请求失败 url = " + url + " ,error = " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String readReply(HttpURLConnection connection) throws IOException {
        // For a status other than 200 the body is not read. The connection caches the response
        // code, so the second getResponseCode call in the log line does not repeat the request.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            LogUtil.e(TAG, "请求返回 code = " + connection.getResponseCode());
            return "";
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Closed only when every read succeeds; if a read throws, the caller's finally block still
        // disconnects the connection.
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Form text of the map, each key and value URL-encoded: "a=1&b=x%26y".
     */
    public static String getParams(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        try {
            // Entries follow the map's own iteration order, unsorted. URLEncoder also turns a
            // space into "+", so the value "a b&c" becomes "a+b%26c".
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch does not arise; if it did, the text built
            // so far would be returned.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
