/*
 * Login outcome: the player's openId on success, a reason on failure.
 */
package com.zalrilin.qile.listener;

public interface LoginSDKListener {
    void loginSuccess(String openId);

    void loginFail(String reason);

    void loginCancel();
}
