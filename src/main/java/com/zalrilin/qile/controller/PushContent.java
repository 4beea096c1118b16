package com.zalrilin.qile.controller;

/**
 * The game's push switch (gamePushNotification): 1 on, 0 off.
 */
public class PushContent {
    public static int control = 0;
}
