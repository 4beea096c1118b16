/*
 * Callbacks for the three outcomes of asking to leave the game.
 */
package com.zalrilin.qile.listener;

public interface ExitGameListener {
    void exitSuccess();

    void exitCancel();

    void exitFail();
}
