/*
 * Sends a form POST off the calling thread and reports its outcome through a HttpResponseHandler.
 * sendHttpRequest queues the start message on the caller's thread and then starts a worker that
 * writes the body and reads the reply only for status 200. Any other status reaches the handler as
 * that code, and an IOException reaches it as -1. Once the connection is opened, the finally block
 * disconnects it whatever the outcome.
 */
package com.bravitor.net;

import android.util.Log;

import com.bravitor.data.YDConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POSTs for the YD reports. The request runs on its own thread and the result goes back to
 * the handler, whose callbacks run on the main thread.
 */
public class HttpResponse {

    /**
     * Used for both the connect timeout and each read timeout, in milliseconds: 10 * 1000 is 10
     * seconds.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * params is already form text ("a=1&b=2") and is sent as is, in UTF-8.
     */
    public static void sendHttpRequest(final String url, final String params, final HttpResponseHandler handler) {
        // This is queued before the thread starts, so onStart reaches the main-looper handler
        // ahead of the success or failure message.
        handler.sendStartMessage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    // A null params sends an empty body instead of failing.
                    out.write((params == null ? "" : params).getBytes(YDConfig.ENCODE));
                    out.close();

                    int code = connection.getResponseCode();
                    // Only 200 counts as success, so a 201 or 204 goes to onFailure with that
                    // code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        handler.sendSuccessMessage(readBody(connection.getInputStream()));
                    } else {
                        Log.e("hz", "http " + code + " : " + url);
                        handler.sendFailureMessage(code);
                    }
                } catch (IOException e) {
                    Log.e("hz", "http error : " + url + " , " + e);
                    // -1 means no status was obtained: the connect, write or read failed, or the
                    // URL was malformed, because MalformedURLException is an IOException.
                    handler.sendFailureMessage(-1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and then decodes the whole buffer at once in
     * YDConfig.ENCODE, so a multi-byte character split between two chunks still decodes intact.
     * The finally block closes the stream even when a read throws.
     */
    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString(YDConfig.ENCODE);
        } finally {
            in.close();
        }
    }
}
