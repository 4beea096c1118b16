// Stand-in for the Tencent YSDK recharge result: ret 0 with payState 0 paid, 1 not paid by the
// user, 2 failed, -1 unknown; a non-zero ret carries the error in flag.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public int realSaveNum;
    public int provideState;
    public String payChannel = "";
    public String extendInfo = "";
    public String ysdkExtInfo = "";
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState
                + ", realSaveNum=" + realSaveNum + ", provideState=" + provideState
                + ", payChannel=" + payChannel + ", extendInfo=" + extendInfo
                + ", ysdkExtInfo=" + ysdkExtInfo + ", msg=" + msg + "}";
    }
}
