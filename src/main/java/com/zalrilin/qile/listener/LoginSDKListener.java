package com.zalrilin.qile.listener;

public interface LoginSDKListener {
    void loginSuccess(String s);

    void loginFail(String reason);

    void loginCancel();
}
