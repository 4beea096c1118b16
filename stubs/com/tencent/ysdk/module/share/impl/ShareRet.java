// Stand-in for the Tencent YSDK share result: where it was shared, the pass-through text and the
// result code.
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public enum ShareType {
        QQFriend,
        QZone,
        WXSession,
        WXTimeline
    }

    public ShareType shareType = ShareType.QQFriend;
    public String extInfo = "";
    public int retCode;
    public String retMsg = "";
}
