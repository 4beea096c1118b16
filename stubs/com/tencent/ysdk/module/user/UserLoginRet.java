// Stand-in for the Tencent YSDK sign-in record: result codes, platform id (QQ = 1, WeChat = 2),
// open id, pf values and the tokens of the signed-in user.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public int platform;
    public String msg = "";
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";

    private String accessToken = "";
    private String payToken = "";
    private String refreshToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setTokens(String accessToken, String payToken, String refreshToken) {
        this.accessToken = accessToken;
        this.payToken = payToken;
        this.refreshToken = refreshToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", platform=" + platform
                + ", msg=" + msg + ", open_id=" + open_id + ", pf=" + pf + ", pf_key=" + pf_key + "}";
    }
}
