package com.bravitor.data;

/**
 * Channel names known to YD. init(…, YDChannel) reports the name as both simpleCode and channelId.
 */
public enum YDChannel {
    YYB,
    HUAWEI,
    OPPO,
    VIVO,
    XIAOMI
}
