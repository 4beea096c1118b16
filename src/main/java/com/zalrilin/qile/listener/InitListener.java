/*
 * Single callback signalling that SDK initialization has finished successfully.
 */
package com.zalrilin.qile.listener;

public interface InitListener {
    void initSuccess();
}
