package com.bravitor.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the result of a HttpResponse request. The callbacks run on the main thread.
 */
public abstract class HttpResponseHandler extends Handler {

    static final int MSG_START = 0;
    static final int MSG_SUCCESS = 1;
    static final int MSG_FAILURE = 2;

    public HttpResponseHandler() {
        super(Looper.getMainLooper());
    }

    public abstract void onStart();

    public abstract void onSuccess(String responseBody);

    /**
     * @param code the HTTP status, or -1 when the request could not be made
     */
    public abstract void onFailure(int code);

    void sendStartMessage() {
        sendMessage(obtainMessage(MSG_START));
    }

    void sendSuccessMessage(String responseBody) {
        sendMessage(obtainMessage(MSG_SUCCESS, responseBody));
    }

    void sendFailureMessage(int code) {
        sendMessage(obtainMessage(MSG_FAILURE, code, 0));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                onStart();
                break;
            case MSG_SUCCESS:
                onSuccess((String) msg.obj);
                break;
            case MSG_FAILURE:
                onFailure(msg.arg1);
                break;
            default:
                break;
        }
    }
}
