/*
 * Called by RealName on a pool thread: raw upload reply, switch 1/0.
 */
package com.zalrilin.qile.listener;

public interface RealNameListener {
    void uploadLoginResult(String result);

    void realNameOpenResult(int open);
}
