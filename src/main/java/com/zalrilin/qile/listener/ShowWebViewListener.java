/*
 * Single click callback for a web view shown to the player.
 */
package com.zalrilin.qile.listener;

public interface ShowWebViewListener {
    void click();
}
