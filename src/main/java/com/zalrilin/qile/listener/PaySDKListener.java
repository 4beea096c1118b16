/*
 * Payment progress: the pay screen opened, then success or failure.
 */
package com.zalrilin.qile.listener;

public interface PaySDKListener {
    void paySDKOpen();

    void paySDKSuccess();

    void paySDKFail();
}
