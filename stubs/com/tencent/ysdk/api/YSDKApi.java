// Stand-in for the Tencent YSDK sign-in and billing service: signs in plain local accounts per
// platform, keeps the current sign-in record, answers recharges and keeps the listeners the game
// registers so notices can be delivered to them. Every call is recorded by name.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One recharge as the game asked for it. */
    public static final class Recharge {
        public final String zoneId;
        public final String saveValue;
        public final boolean isCanChange;
        public final byte[] appResData;
        public final String ysdkExtInfo;

        Recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData, String ysdkExtInfo) {
            this.zoneId = zoneId;
            this.saveValue = saveValue;
            this.isCanChange = isCanChange;
            this.appResData = appResData;
            this.ysdkExtInfo = ysdkExtInfo;
        }
    }

    private static final List<String> calls = new ArrayList<>();
    private static final Map<ePlatform, String> openIds = new HashMap<>();
    private static final List<AntiAddictRet> antiAddictReports = new ArrayList<>();
    private static final List<Long> antiAddictTimes = new ArrayList<>();
    private static final List<Recharge> recharges = new ArrayList<>();

    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;
    private static BuglyListener buglyListener;
    private static IScreenImageCapturer screenCapturer;
    private static UserLoginRet record;
    private static ePlatform lastPlatform;
    private static boolean answerPaid;

    private YSDKApi() {
    }

    private static synchronized void call(String name) {
        calls.add(name);
        Log.i(TAG, "执行了" + name);
    }

    /**
     * Unlike the real YSDK, whose init sets up the SDK, this stub only records the call and keeps
     * no configuration.
     */
    public static void init() {
        call("init");
    }

    public static void onCreate(Activity activity) {
        call("onCreate");
    }

    /**
     * The real YSDK reads the intent to handle launches from the QQ or WeChat app; this stub
     * ignores the intent and only records the call.
     */
    public static void handleIntent(Intent intent) {
        call("handleIntent");
    }

    public static synchronized void setScreenCapturer(IScreenImageCapturer capturer) {
        call("setScreenCapturer");
        screenCapturer = capturer;
    }

    public static synchronized void setAntiAddictListener(AntiAddictListener listener) {
        call("setAntiAddictListener");
        antiAddictListener = listener;
    }

    public static synchronized void setUserListener(UserListener listener) {
        call("setUserListener");
        userListener = listener;
    }

    public static synchronized void setBuglyListener(BuglyListener listener) {
        call("setBuglyListener");
        buglyListener = listener;
    }

    public static synchronized void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        call("reportAntiAddictExecute");
        antiAddictReports.add(ret);
        antiAddictTimes.add(time);
    }

    /**
     * Fills ret from the current record; with none, ret and flag are non-zero and platform is 0.
     */
    public static synchronized void getLoginRecord(UserLoginRet ret) {
        call("getLoginRecord");
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.platform = 0;
            ret.msg = "没有登录记录";
            ret.open_id = "";
            ret.pf = "";
            ret.pf_key = "";
            ret.setTokens("", "", "");
            return;
        }
        copy(record, ret);
    }

    public static synchronized String getPf() {
        call("getPf");
        return record == null ? "" : record.pf;
    }

    public static synchronized String getPfKey() {
        call("getPfKey");
        return record == null ? "" : record.pf_key;
    }

    /**
     * Records the recharge and answers listener at once: not paid by the user, unless a test has
     * called answerPaid(true).
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExtInfo, PayListener listener) {
        // The real YSDK opens its payment screen and reports the result later, after the user
        // acts. This stub shows nothing and calls OnPayNotify on the calling thread before
        // recharge returns.
        PayRet ret = new PayRet();
        synchronized (YSDKApi.class) {
            call("recharge");
            recharges.add(new Recharge(zoneId, saveValue, isCanChange, appResData, ysdkExtInfo));
            ret.ret = 0;
            ret.ysdkExtInfo = ysdkExtInfo;
            if (answerPaid) {
                ret.payState = 0;
                ret.provideState = 0;
                ret.realSaveNum = parseAmount(saveValue);
                ret.payChannel = "qqwallet";
                ret.msg = "支付成功";
            } else {
                ret.payState = 1;
                ret.msg = "用户取消支付";
            }
        }
        Log.i(TAG, "执行了recharge，zoneId = " + zoneId + " ,saveValue = " + saveValue + " ,ysdkExtInfo = "
                + ysdkExtInfo + " ,payState = " + ret.payState);
        if (listener != null) {
            listener.OnPayNotify(ret);
        }
    }

    public static synchronized void logout() {
        call("logout");
        record = null;
    }

    /**
     * Signs in the local account of the platform with fresh tokens and tells the user listener.
     */
    public static void login(ePlatform platform) {
        // The real YSDK hands sign-in to the QQ or WeChat app and notifies the listener later.
        // This stub starts no app, calls OnLoginNotify before login returns, and reuses the same
        // openid for a platform until reset.
        UserLoginRet notice = new UserLoginRet();
        UserListener listener;
        synchronized (YSDKApi.class) {
            call("login:" + platform.name());
            String openId = openIds.get(platform);
            if (openId == null) {
                openId = "local" + platform.name() + hex(8);
                openIds.put(platform, openId);
            }
            UserLoginRet signedIn = new UserLoginRet();
            signedIn.ret = 0;
            signedIn.flag = 0;
            signedIn.platform = platform.val();
            signedIn.msg = "登录成功";
            signedIn.open_id = openId;
            signedIn.pf = "local-" + platform.name().toLowerCase() + "-" + hex(4);
            signedIn.pf_key = hex(16);
            signedIn.setTokens(hex(16), hex(16), hex(16));
            record = signedIn;
            lastPlatform = platform;
            copy(signedIn, notice);
            listener = userListener;
        }
        if (listener != null) {
            listener.OnLoginNotify(notice);
        }
    }

    /**
     * false keeps the local account and tells whether there is one; true signs in again on the
     * current or last platform (QQ when there was none).
     */
    public static boolean switchUser(boolean useLaunchedAccount) {
        ePlatform platform;
        synchronized (YSDKApi.class) {
            call("switchUser:" + useLaunchedAccount);
            if (!useLaunchedAccount) {
                return record != null;
            }
            platform = lastPlatform != null ? lastPlatform : ePlatform.QQ;
        }
        login(platform);
        return true;
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCreateTime, int roleLevel, long fighting,
                                          Map<String, String> ext) {
        // The real YSDK reports the role to its server; this stub only records and logs the call,
        // and ignores roleCreateTime, fighting and ext.
        call("reportGameRoleInfo");
        Log.i(TAG, "上报角色信息 zoneId = " + zoneId + " ,zoneName = " + zoneName + " ,roleId = " + roleId
                + " ,roleName = " + roleName + " ,roleLevel = " + roleLevel);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        call("onActivityResult");
    }

    public static void onStop(Activity activity) {
        call("onStop");
    }

    public static void onPause(Activity activity) {
        call("onPause");
    }

    public static void onResume(Activity activity) {
        call("onResume");
    }

    public static void onDestroy(Activity activity) {
        call("onDestroy");
    }

    public static void onRestart(Activity activity) {
        call("onRestart");
    }

    public static void setAntiAddictGameStart() {
        call("setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        call("setAntiAddictGameEnd");
    }

    // ---- read by tests ----

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized UserListener getUserListener() {
        return userListener;
    }

    public static synchronized AntiAddictListener getAntiAddictListener() {
        return antiAddictListener;
    }

    public static synchronized BuglyListener getBuglyListener() {
        return buglyListener;
    }

    public static synchronized IScreenImageCapturer getScreenCapturer() {
        return screenCapturer;
    }

    public static synchronized List<AntiAddictRet> reportedAntiAddict() {
        return new ArrayList<>(antiAddictReports);
    }

    public static synchronized List<Long> reportedAntiAddictTimes() {
        return new ArrayList<>(antiAddictTimes);
    }

    public static synchronized List<Recharge> recharges() {
        return new ArrayList<>(recharges);
    }

    public static synchronized Recharge lastRecharge() {
        return recharges.isEmpty() ? null : recharges.get(recharges.size() - 1);
    }

    /** true makes later recharges answer paid. */
    public static synchronized void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static synchronized void reset() {
        calls.clear();
        openIds.clear();
        antiAddictReports.clear();
        antiAddictTimes.clear();
        recharges.clear();
        userListener = null;
        antiAddictListener = null;
        buglyListener = null;
        screenCapturer = null;
        record = null;
        lastPlatform = null;
        answerPaid = false;
    }

    private static void copy(UserLoginRet from, UserLoginRet to) {
        to.ret = from.ret;
        to.flag = from.flag;
        to.platform = from.platform;
        to.msg = from.msg;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.setTokens(from.getAccessToken(), from.getPayToken(), from.getRefreshToken());
    }

    /** "60" gives 60 and "6.50" gives 6; text that is no number gives 0. */
    private static int parseAmount(String saveValue) {
        try {
            return (int) Double.parseDouble(saveValue.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String hex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
