/*
 * Holds the game's channel, version and server strings in one shared object, each "" until set.
 * getInstance creates the object lazily under a lock, so every thread gets the same one.
 */
package com.zalrilin.qile.bean;

/**
 * Global control values the game hands over through gameControl.
 */
public class GameControlBean {
    private static GameControlBean gameControlBean;
    public String gameChannel = "";
    public String gameVersion = "";
    public String gameServer = "";

    private GameControlBean() {
    }

    public static synchronized GameControlBean getInstance() {
        if (gameControlBean == null) {
            gameControlBean = new GameControlBean();
        }
        return gameControlBean;
    }
}
