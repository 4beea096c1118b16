// Stand-in for the Tencent YSDK sign-in platform list: the platforms a user can sign in with,
// each with its numeric id (QQ = 1, WeChat = 2).
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None(0),
    QQ(1),
    WX(2);

    private final int id;

    ePlatform(int id) {
        this.id = id;
    }

    public int val() {
        return id;
    }

    /**
     * The platform with the given id; None for an unknown id.
     */
    public static ePlatform getEnum(int id) {
        for (ePlatform platform : values()) {
            if (platform.id == id) {
                return platform;
            }
        }
        return None;
    }
}
