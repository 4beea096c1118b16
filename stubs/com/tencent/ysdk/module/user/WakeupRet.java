// Stand-in for the Tencent YSDK wake-up notice sent when QQ/WeChat launches the game: result flag,
// platform id and message.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;
    public String msg = "";
}
