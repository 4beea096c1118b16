// Stand-in for the Tencent YSDK anti-addiction notice: what the game should show (type 1 notice,
// 2 forced exit, 3 web page) and whether it is modal.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int type;
    public String title = "";
    public String content = "";
    public String url = "";
    public int modal;

    @Override
    public String toString() {
        return "AntiAddictRet{type=" + type + ", title=" + title + ", content=" + content
                + ", url=" + url + ", modal=" + modal + "}";
    }
}
