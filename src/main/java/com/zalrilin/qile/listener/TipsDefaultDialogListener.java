/*
 * Single click callback for the default tips dialog shown to the player.
 */
package com.zalrilin.qile.listener;

public interface TipsDefaultDialogListener {
    void click();
}
