/*
 * Connects the game's platform layer to YSDK for login, anti-addiction limits, sharing, crash
 * notes and paid recharge. YSDK is set up only after the user agrees to the terms: sdkInit reads
 * ysdkconf.ini and registers the screen capturer, share, anti-addiction, user and bugly listeners.
 * Login either reuses the stored YSDK record or shows a QQ/WX chooser; loginSuccess copies the
 * tokens into the m_* and sdk_* fields, then letUserLogin reports to the game. A purchase stores
 * its order in payOrderBeanYSDK and calls recharge. OnPayNotify then posts message 0, and the
 * handler starts payCheck, which posts the order to the game server on a pool thread. Failed
 * checks are saved to SharedPreferences and re-checked with growing delays, and readSavePayText
 * resumes a saved order when a server is entered.
 */
package com.zalrilin.qile.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.PayOrderBean;
import com.zalrilin.qile.dialog.ShowLoadingDialog;
import com.zalrilin.qile.dialog.ShowWebViewDialog;
import com.zalrilin.qile.dialog.TipsDefaultDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.ExitGameListener;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.listener.LoginSDKListener;
import com.zalrilin.qile.listener.PaySDKListener;
import com.zalrilin.qile.listener.ShowWebViewListener;
import com.zalrilin.qile.listener.TipsDefaultDialogListener;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmpty;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its state is shared by UI callbacks, YSDK callbacks and pool threads: the login tokens, the
 * current order and the two retry counters are plain fields read and written from all of them.
 */
public class PlatformSDK extends  AsPlatformSDK{
    private static final String TAG = "PlatformSDK";

    //登录参数
    private String m_openid; //微信或者QQ的OpenId
    /**
     * Kept from login but not read anywhere in this class.
     */
    private String m_accessToken; //accessToken
    private String m_refreshToken; //refreshToken
    /**
     * For QQ this comes from getPayToken; for WX it is the access token. payCheck sends it as
     * pay_token.
     */
    private String m_payToken;//支付token
    /**
     * pf and pfKey are copied from the login result and sent by payCheck as pf and pfkey.
     */
    private String m_pf;
    private String m_pfKey;
    /**
     * Set by loginSuccess and by OnWakeupNotify, and only logged.
     */
    private int m_platform;
    /**
     * Set to "QQ" or "wx" by loginSuccess. tencentPay uses it to choose m_sessionId and
     * m_sessionType.
     */
    private String loginSign;

    //是否已经有过登录记录
    private boolean recordLogin;
    //是否初始化成功
    private boolean initSDKSuccess;

    /**
     * Counts re-checks for the failing order. retryPay stops once it reaches 5, and
     * readSavePayText starts it at 4 so a restored order gets a single check.
     */
    private int retryTimes = 0;     //启动支付补发次数
    /**
     * Highest retry number already launched. A retry runs only if its new count is above this. A
     * success sets it to 6, above the cutoff, so a retry still sleeping in times() returns without
     * checking again.
     */
    private int currenTimes = 0;    //重发机制启动时全局支付补发次数,跟retryTimes一块判断,防止多次启动

    /**
     * Game-server endpoint that payCheck posts the order JSON to.
     */
    public static  String payLink = HttpURL.BASE_URL_PYTHON + "/service/pay/qqysdk";//腾讯支付链接
    /**
     * Default value, replaced by the YSDK_URL entry in ysdkconf.ini when that file loads.
     */
    private String YSDK_URL = "https://ysdk.qq.com";
    /**
     * "test" only when YSDK_URL exactly equals the test host string, otherwise "release". It ends
     * the sdk_timestamp label and the app_metadata that payCheck sends.
     */
    private String sign_evn = "release";
    /**
     * Read from QQ_APP_ID, and empty if the key or the file is missing. payCheck sends it as
     * appId.
     */
    private String appId = "";
    /**
     * The most recent order. paySDK and readSavePayText replace it. tencentPay, payCheck,
     * savePayFailure and the OnPayNotify fallback all read it, so each one sees whichever order
     * came last.
     */
    private PayOrderBean payOrderBeanYSDK;

    //参看文档
    private String m_sessionId = "";
    /**
     * Both start empty and are set by tencentPay. savePayFailure saves them and readSavePayText
     * restores them, so a check made before any purchase in this session sends empty strings.
     */
    private String m_sessionType = "";

    /**
     * Lets only the first gameLoginSDK call return quietly when an openid is already known.
     */
    private boolean firstGameLogin = true;
    /** The game's login listener, told by letUserLogin whether the login took effect. */
    private LoginSDKListener loginSDKListener;
    /**
     * 0 until gameUserAgreement is called. While it is 0, gameLoginSDK shows the agreement view
     * and does nothing else.
     */
    private int userAgreement = 0;
    /**
     * 定义处理支付回调的结果集合
     */
    private List<Map<String, PayOrderBean>> payList = new ArrayList<>();
    /**
     * 设置腾讯的回调
     */
    private static YSDKCallback ysdkCallback;
    public PlatformSDK() {

    }

    /**
     * Only agree == 1 runs sdkInit. Each such call runs it again and registers the listeners
     * again.
     */
    @Override
    public void gameUserAgreement(final int agree){
        super.gameUserAgreement(agree);
        userAgreement = agree;
        if(agree == 1){
            sdkInit();
        }
    }

    /**
     * 初始化直接回调成功，腾讯sdk在用户同意协议后再初始化
     */
    @Override
    public void init(InitListener initListener) {
        // Reports success at once so the game can start; YSDK itself is only set up later, in
        // sdkInit.
        super.init(initListener);
        initListener.initSuccess();
    }

    /**
     * 腾讯sdk的初始化
     */
    private void sdkInit() {
        // Loads the config before YSDK starts, so appId and sign_evn are ready before any login
        // fills sdk_timestamp.
        getYsdkconf();
        YSDKApi.init();
        YSDKApi.onCreate(GameActivity.gameActivity);
        // Hands YSDK the intent that launched the activity, so a launch from QQ/WX reaches
        // OnWakeupNotify. Later intents come through onNewIntent.
        YSDKApi.handleIntent(GameActivity.gameActivity.getIntent());

        // Takes the decor view's drawing cache and cuts off the status bar. For example, on a
        // 1080x2340 screen with frame.top 80, the bitmap is 1080x2260 starting at y 80.
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
            @Override
            public Bitmap caputureImage() {
                View view = GameActivity.gameActivity.getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Rect frame = new Rect();
                view.getWindowVisibleDisplayFrame(frame);
                int statusHeight = frame.top;//手机状态栏的高度
                WindowManager wm = GameActivity.gameActivity.getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusHeight, width, height
                        - statusHeight);
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
                return bmp;
            }
        });

        //统一注册分享回调
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            public void onSuccess(ShareRet ret) {
                LogUtil.i("Share", "分享成功！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
            }

            public void onError(ShareRet ret) {
                LogUtil.i("Share", "分享失败  分享路径：" + ret.shareType.name() + " 错误码：" + ret.retCode + " 错误信息：" + ret.retMsg + " 透传信息：" + ret.extInfo);

            }

            public void onCancel(ShareRet ret) {
                LogUtil.i("Share", "分享用户取消！  分享路径：" + ret.shareType.name() + " 透传信息：" + ret.extInfo);
            }
        });
        /**防沉迷*/
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(final AntiAddictRet antiAddictRet) {
                LogUtil.i(TAG,"执行了onLoginLimitNotify");
                checkLimit(antiAddictRet);
            }

            @Override
            public void onTimeLimitNotify(final AntiAddictRet antiAddictRet) {
                LogUtil.i(TAG,"执行了onTimeLimitNotify");
                checkLimit(antiAddictRet);
            }
        });
        /**腾讯回调*/
        YSDKApi.setUserListener(getYSDKCallbackInstance());

        // The same singleton receives login, wakeup, relation and crash-note callbacks.
        YSDKApi.setBuglyListener(getYSDKCallbackInstance());
        //初始化成功
        initSDKSuccess = true;

    }

    /**
     * 游戏初始化成功
     */
    @Override
    public void gameInitSuccess(){
        super.gameInitSuccess();
    }

    /**
     * 腾讯防沉迷回调
     * @param antiAddictRet
     */
    private void checkLimit(final AntiAddictRet antiAddictRet){
        LogUtil.i(TAG,"执行了checkLimit，antiAddictRet = "+antiAddictRet.toString());
        // Type 1 shows a tip and reports on click. Type 2 also reports, then finishes the activity
        // and ends the process. Type 3 shows a web page, and modal 1 sends the game back to login.
        // Any other type does nothing. Each report is made only when the user clicks.
        switch (antiAddictRet.type) {
            case 1:
                TipsDefaultDialog.showDialog(GameActivity.gameActivity, antiAddictRet.title, antiAddictRet.content, "知道了", new TipsDefaultDialogListener() {
                    @Override
                    public void click() {
                        YSDKApi.reportAntiAddictExecute(antiAddictRet, DateTime.currentTimeMillis());
                    }
                });
                break;
            case 2:
                TipsDefaultDialog.showDialog(GameActivity.gameActivity, antiAddictRet.title, antiAddictRet.content, "知道了", new TipsDefaultDialogListener() {
                    @Override
                    public void click() {
                        YSDKApi.reportAntiAddictExecute(antiAddictRet, DateTime.currentTimeMillis());
                        GameActivity.gameActivity.finish();//游戏关闭退出游戏
                        System.exit(0);
                    }
                });
                break;
            case 3:
                ShowWebViewDialog.showDialog(GameActivity.gameActivity, antiAddictRet.url, new ShowWebViewListener() {
                    @Override
                    public void click() {
                        YSDKApi.reportAntiAddictExecute(antiAddictRet, DateTime.currentTimeMillis());
                        if(antiAddictRet.modal==1){
                            gameReturnLogin();
                        }
                    }
                });
                break;
        }
    }

    //获取配置文件
    public void getYsdkconf(){
        // try-with-resources closes the asset stream. On IOException, YSDK_URL, appId and sign_evn
        // keep their earlier values.
        try (BufferedInputStream bis = new BufferedInputStream(GameActivity.gameActivity.getAssets().open("ysdkconf.ini"))) {
            Properties p = new Properties();
            p.load(bis);
            YSDK_URL = p.getProperty("YSDK_URL", "https://ysdk.qq.com");
            appId = p.getProperty("QQ_APP_ID", "");
            if (YSDK_URL.equals("https://ysdktest.qq.com")) {
                sign_evn = "test";
            } else {
                sign_evn = "release";
            }
            LogUtil.i(TAG,"读取腾讯配置文件ysdkconf.ini数据YSDK_URL = " + YSDK_URL
                    +" ,appId = " + appId +" ,sign_evn = " + sign_evn);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i(TAG,"读取腾讯配置文件ysdkconf.ini数据异常");
        }

    }


    /**
     * 游戏登录SDK，调用SDK接口
     * @param loginSDKListener
     */
    @Override
    public void gameLoginSDK(final LoginSDKListener loginSDKListener){
        // The steps run in order: store the listener, check the agreement, do the first-call skip,
        // return to the game login, try the stored record, and finally show the chooser.
        super.gameLoginSDK(loginSDKListener);
        this.loginSDKListener = loginSDKListener;
        if(userAgreement == 0){
            gameShowUserAgreementView();
            return;
        }

        //首次调用时已有登录账号则不再拉起登录
        if(firstGameLogin && !IsEmpty.isEmpty(sdk_openID)){
            firstGameLogin = false;
            return;
        }

        gameReturnLogin();

        // recordLogin turns true on the first loginSuccess, so later calls such as an account
        // switch skip the stored record and show the chooser.
        if (!recordLogin) {
            UserLoginRet ret = new UserLoginRet();
            // 平台无关，可以在 onCreate里面调用，或者切换帐号时调用
            YSDKApi.getLoginRecord(ret);

            LogUtil.i(TAG,"执行了login flag: " + ret.flag);
            LogUtil.i(TAG,"执行了login platform: " + ret.platform);
            LogUtil.i(TAG,"执行了login ret: " + ret.ret +" ,BaseRet.RET_SUCC = 0");
            // A stored record with ret 0 logs in directly through loginSuccess, with no dialog.
            if (ret.ret == 0) {//成功登录,省3秒钟
                loginSuccess(ret);
                return;
            }
        }
        setLoginView();
        LogUtil.i(TAG,"调起qq和微信登陆界面");
    }
    /**
     * Returns the platform of the stored login when its flag is 0, otherwise ePlatform.None.
     */
    public ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        }
        return ePlatform.None;
    }
    /**
     * 调起腾讯支付
     * @param payOrderBean
     */
    @Override
    public void paySDK(PayOrderBean payOrderBean, PaySDKListener paySDKListener) {
        super.paySDK(payOrderBean, paySDKListener);
        // Builds the order id with no underscore before the millis. For example, server 3, openid
        // "abc", channel "ch", role 7, price "6", type 1 and millis 12345 give
        // "3_abc_ch_7_6_112345".
        payOrderBean.pay_order = payOrderBean.server_id + "_" +
                sdk_openID + "_" +
                payOrderBean.channel_key + "_" +
                payOrderBean.role_id + "_" +
                payOrderBean.store_price + "_" +
                payOrderBean.store_type +
                System.currentTimeMillis();
        payOrderBean.pay_extra = "base";

        // The game is told the payment opened before recharge is called.
        paySDKListener.paySDKOpen();

        // The listener is kept on the bean so OnPayNotify can reach the right caller through
        // payList.
        payOrderBean.paySDKListener = paySDKListener;
        //记录单笔支付		//记录多笔充值
        this.payOrderBeanYSDK = payOrderBean;

        // The order id is also passed to recharge as its fifth argument. OnPayNotify looks up
        // ret.ysdkExtInfo among these keys.
        Map<String, PayOrderBean> map = new HashMap<>();
        map.put(this.payOrderBeanYSDK.pay_order,this.payOrderBeanYSDK);
        payList.add(map);

        tencentPay();
    }

    /**
     * 腾讯支付的逻辑
     */
    private void tencentPay(){
        LogUtil.i(TAG,"YSDKApi.getPf() = "+YSDKApi.getPf());
        LogUtil.i(TAG,"YSDKApi.getPfKey() = "+YSDKApi.getPfKey());
        // The drawable named pay_yuanbao is encoded as a quality-100 PNG and passed to recharge as
        // appResData.
        String name = "pay_yuanbao";
        int resId = GetResource.getResourceDrawableID(GameActivity.gameActivity, name);
        Bitmap bmp = BitmapFactory.decodeResource(GameActivity.gameActivity.getResources(), resId);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] appResData = output.toByteArray();

        // Any loginSign other than "QQ" or "wx" leaves the session id and type from before.
        if(loginSign.equals("QQ")){
            m_sessionId = "openid";
            m_sessionType = "kp_actoken";
        }
        else if(loginSign.equals("wx")){
            m_sessionId = "hy_gameid";
            m_sessionType = "wc_actoken";
        }

        final String userId = m_openid;
        final String sessionId = m_sessionId;
        final String sessionType = m_sessionType;
        // The zone is fixed at "1", which matches the zoneid that payCheck sends.
        final String zoneId = "1";
        final String pf = m_pf;
        final String pfKey = m_pfKey;
        // This is string concatenation, not arithmetic: a store_price of "6" becomes "60".
        final String saveValue = payOrderBeanYSDK.store_price + "0";
        final boolean isCanChange = false;
        final String payOrder= payOrderBeanYSDK.pay_order;
        LogUtil.i(TAG,"userId = "+userId+" ,sessionId = "+sessionId+" ,sessionType = "+sessionType
                +" ,zoneId = "+zoneId+" ,pf = "+pf+" ,pfKey = "+pfKey+" ,saveValue = "+saveValue
                +" ,isCanChange = "+isCanChange+" ,appResData = "+appResData);
        // A new YSDKCallback is made for each recharge. Its OnPayNotify still uses this instance's
        // payList and payOrderBeanYSDK.
        YSDKApi.recharge(zoneId, saveValue, isCanChange, appResData, payOrder, new YSDKCallback());
    }

    /**
     * 退出游戏
     * @param exitGameListener  接口的成功失败回调  fasle－退出游戏退出SDK
     */
    @Override
    public void exitGame(ExitGameListener exitGameListener) {
        super.exitGame(exitGameListener);
        // Passes false and the listener to GameManager, which handles the exit.
        GameManager.getInstance(GameManager.gameActivity).exitGameLogic(false, exitGameListener);
    }


    /**
     * 查询充值订单状态
     */
    public void payCheck(){
        // Runs on a cached pool thread. It reads payOrderBeanYSDK when the task runs, not when it
        // is queued, so a newer order changes what a pending check sends.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("openid",sdk_openID);
                    jsonObject.put("openkey",sdk_token);
                    jsonObject.put("pay_token",m_payToken);
                    jsonObject.put("appId",appId);
                    // payitem and amt append text to the price: "6" gives payitem "60" and amt
                    // "600".
                    jsonObject.put("payitem",""+payOrderBeanYSDK.store_price+"0");
                    jsonObject.put("goodsmeta",payOrderBeanYSDK.store_name);
                    jsonObject.put("pf",m_pf);
                    jsonObject.put("zoneid","1");
                    jsonObject.put("pfkey",m_pfKey);
                    jsonObject.put("amt",""+payOrderBeanYSDK.store_price+"00");
                    jsonObject.put("store_type",payOrderBeanYSDK.store_type);
                    jsonObject.put("max_num","1");
                    // For example, server 3, channel "ch" and release give
                    // "serverid-3_channel-ch_evn-release".
                    jsonObject.put("app_metadata","serverid-"+payOrderBeanYSDK.server_id
                            +"_channel-"+payOrderBeanYSDK.channel_key
                            +"_evn-"+sign_evn);
                    jsonObject.put("session_id",m_sessionId);
                    jsonObject.put("session_type",m_sessionType);
                    jsonObject.put("pay_order",payOrderBeanYSDK.pay_order);

                    String msgData = jsonObject.toString();
                    HttpManager httpManager = new HttpManager(GameActivity.gameActivity);
                    String result = httpManager.httpPost(payLink, msgData, "json");
                    LogUtil.i(TAG,"支付结果result = "+ result);
                    //关闭转圈的圈提示
                    ShowLoadingDialog.stopLoadingDialog();
                    // An empty reply only shows the failure toast through message 1; no retry is
                    // started.
                    if(IsEmpty.isEmpty(result)){
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    JSONObject resultJson = new JSONObject(result);
                    // A reply without "msg" throws JSONException, which is handled like an empty
                    // reply.
                    String payStatus = resultJson.getString("msg");
                    // On success the saved order is marked done, and currenTimes goes above the
                    // retry cutoff.
                    if(payStatus.equals("SUCCESS")){
                        movePayFailure();
                        LogUtil.i(TAG,"支付SUCCESS,发放元宝成功");
                        //这里主要是完全多次支付成功后,改变全循环次数,防止多次启动启动判断抛弃该线程
                        currenTimes = 6;
                    }else{
                        //如果补发FAILURE，启动补发机制
                        LogUtil.i(TAG,"支付重发FAILURE == msgData");
                        // Any msg other than "SUCCESS" starts a retry on this same worker thread,
                        // which then sleeps in times().
                        retryPay();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }


    /**
     * 支付补发机制
     */
    private void retryPay(){
        // Only the first failure in a round saves the order. Rounds started with retryTimes 4 by
        // readSavePayText do not save again.
        if(retryTimes ==0 ){
            savePayFailure();
        }
        //启动次数
        retryTimes = times(retryTimes);
        LogUtil.i(TAG,"支付重发机制times(retryTimes) = "+retryTimes);
        if (retryTimes<5){
            // This skips a retry when another thread already launched this attempt number, or when
            // a success set currenTimes to 6.
            if(retryTimes <= currenTimes){
                LogUtil.i(TAG,"支付重发机制启动全局次数小于记录次数,不重发currenTimes = "+currenTimes);
                return;
            }else{//全局计数器 <  该线程计数器，更新全局计数器
                // 全局次数 =  启动次数
                currenTimes = retryTimes;
                LogUtil.i(TAG,"支付重发机制启动全局次数大于记录次数,重发currenTimes = "+currenTimes);
            }
            LogUtil.i(TAG,"支付重发机制启动次数retryTimes = "+retryTimes+"间隔时间times = "+15*1000*(retryTimes+1));
            payCheck();
        }else {
            LogUtil.i(TAG,"支付重发机制重置retryTimes = "+retryTimes+",重发了一定次数不再重发");
        }

    }

    /**
     * 锁控制时间
     * @param time  次数
     */
    public int times(int time){
        // Locks on this instance, so retry threads sleeping here queue behind each other. If
        // interrupted, it still returns time + 1.
        synchronized (this){
            int retry = time +1;
            try {
                Thread.sleep(retry * 15*1000);  //每一次相应的睡一会
            } catch (InterruptedException e) {
                LogUtil.i(TAG,"支付重发机制异常retryTimes = "+time);
                e.printStackTrace();
            }
            LogUtil.i(TAG,"线程锁控制重发次数retryTimes = "+retry);
            return retry;
        }

    }

    /**
     * 补发发放元宝的订单保存在手机上
     *  保存：当前用户open_id、store_price、store_type、store_name、serverID、channel、session_id、sessionType
     */
    public void savePayFailure(){
        LogUtil.i(TAG,"执行了savePayFailure方法,");
        // The prefs file is named by the openid followed by the server id: "abc" and 3 give
        // "abc3". Saving, reading and clearing must therefore happen with the same account and
        // server.
        SharedPreferences.Editor editor = GameActivity.gameActivity.getSharedPreferences(sdk_openID+roleBean.server_id,Activity.MODE_PRIVATE).edit();
        editor.putBoolean("failureOrder",true);
        editor.putString("open_id",sdk_openID);
        editor.putString("money",payOrderBeanYSDK.store_price);
        editor.putInt("store_type",payOrderBeanYSDK.store_type);
        editor.putString("storeName",payOrderBeanYSDK.store_name);
        editor.putString("serverID",""+payOrderBeanYSDK.server_id);
        editor.putString("channel",payOrderBeanYSDK.channel_key);
        editor.putString("session_id",m_sessionId);
        editor.putString("sessionType",m_sessionType);
        // commit writes synchronously, which is fine here because this runs on a pool thread.
        editor.commit();
        LogUtil.i(TAG,"发放元宝失败保存订单数据到文件failureOrder====true" +
                " , sdkOpen_id====== " +sdk_openID+ " ,money = "+payOrderBeanYSDK.store_price+
                " ,store_type = "+payOrderBeanYSDK.store_type+" ,storeName = "+payOrderBeanYSDK.store_name+
                " ,serverID = "+payOrderBeanYSDK.server_id+" ,channel = "+payOrderBeanYSDK.channel_key+
                " ,session_id = "+m_sessionId+" ,sessionType = "+m_sessionType);

        // Message 2 shows the toast from the handler's thread.
        handler.sendEmptyMessage(2);
    }

    /**
     * 补发成功后移除手机上的订单
     */
    public void movePayFailure(){
        LogUtil.i(TAG,"执行了movePayFailure方法,");

        SharedPreferences.Editor editor = GameActivity.gameActivity.getSharedPreferences(sdk_openID+roleBean.server_id,Activity.MODE_PRIVATE).edit();
        // Only the flag is cleared. The other keys stay, but readSavePayText ignores them while
        // the flag is false.
        editor.putBoolean("failureOrder",false);
        editor.commit();
        LogUtil.i(TAG,"订单发放成功,移除保存在手机上失败的单");
    }

    //选择服务器成功
    @Override
    public void gameEnterServer(String params){
        super.gameEnterServer(params);
        //检查本地是否有发放失败的订单
        readSavePayText();
    }
    /**
     * 点击进入游戏时读取存于手机中的失败订单
     */
    public void readSavePayText(){

        SharedPreferences sharedPreferences = GameActivity.gameActivity.getSharedPreferences(sdk_openID+roleBean.server_id, Activity.MODE_PRIVATE);
        boolean failureOrder = sharedPreferences.getBoolean("failureOrder", false);
        LogUtil.i(TAG,"执行了readSavePayText方法,failureOrder = "+failureOrder);
        if(failureOrder){
            // The stored open_id must also equal the current openid before the order is restored.
            if(sharedPreferences.getString("open_id","").equals(sdk_openID)) {
                LogUtil.i(TAG,"账号" + sdk_openID+"存在发放元宝失败订单");
                payOrderBeanYSDK = new PayOrderBean();
                // A missing key falls back to the matching rolePayBean or roleBean value.
                payOrderBeanYSDK.store_name = sharedPreferences.getString("storeName",rolePayBean.store_name);
                payOrderBeanYSDK.store_price = sharedPreferences.getString("money",rolePayBean.store_price);
                payOrderBeanYSDK.store_type = sharedPreferences.getInt("store_type",rolePayBean.store_type);
                payOrderBeanYSDK.server_id = Integer.parseInt(sharedPreferences.getString("serverID",""+roleBean.server_id));
                payOrderBeanYSDK.channel_key = sharedPreferences.getString("channel",roleBean.channel_key);
                m_sessionId = sharedPreferences.getString("session_id",m_sessionId);
                m_sessionType = sharedPreferences.getString("sessionType",m_sessionType);
                LogUtil.i(TAG,"读取到失败订单文件failureOrder====true" +
                        " , sdkOpen_id====== " +sdk_openID+ " ,money = "+payOrderBeanYSDK.store_price+
                        " ,store_type = "+payOrderBeanYSDK.store_type+" ,storeName = "+payOrderBeanYSDK.store_name+
                        " ,serverID = "+payOrderBeanYSDK.server_id+" ,channel = "+payOrderBeanYSDK.channel_key+
                        " ,session_id = "+m_sessionId+" ,sessionType = "+m_sessionType);
                // 失败订单补发次数
                retryTimes = 4;
                // The check uses the restored order together with the current login's pay token,
                // pf and pfKey.
                payCheck();

            }else{
                LogUtil.i(TAG,"账号" + sdk_openID+"不存在发放元宝失败订单");
            }
        }else{
            LogUtil.i(TAG,"不存在发放元宝失败订单");
        }
    }

    //退出登录
    public void letUserLogout() {
        // YSDK always logs out. The game returns to its login only when an openid was known, and
        // sdk_openID itself is not cleared here.
        LogUtil.i(TAG,"执行了letUserLogout");
        YSDKApi.logout();
        if(!IsEmpty.isEmpty(sdk_openID)){
            gameReturnLogin();
        }
    }

    /**
     * It checks only ret.ret of the stored record, then reports whatever sdk_* values are set.
     * loginSuccess fills them just before calling this, while a wakeup with flag 0 reuses values
     * from an earlier login.
     */
    public void letUserLogin(){
        LogUtil.i(TAG,"执行了letUserLogin");
        UserLoginRet ret = new UserLoginRet();
        // 平台无关，可以在 onCreate里面调用，或者切换帐号时调用
        YSDKApi.getLoginRecord(ret);

        LogUtil.i(TAG,"flag: " + ret.flag);
        LogUtil.i(TAG,"platform: " + ret.platform);
        if (ret.ret != 0) {
            LogUtil.i(TAG,"UserLogin error!!!");
            if (loginSDKListener != null) {
                loginSDKListener.loginFail("UserLogin error");
            }
            letUserLogout();
            return;
        }
        // Saves the current sdk_* values through the base class before the game's listener is told
        // of success.
        gameSaveLoginInfo(sdk_openID,sdk_token,sdk_timestamp,sdk_login_extra);
        if (loginSDKListener != null) {
            loginSDKListener.loginSuccess(sdk_openID);
        }
        // Passes fixed arguments with the current openid, then starts YSDK's play-time count.
        gameAntiAddiction("1","20000101",sdk_openID);

        /**
         * 防沉迷计时开始
         */
        YSDKApi.setAntiAddictGameStart();
    }

    public void showDiffLogin() {
        // Built on the UI thread because it can be reached from YSDK callbacks.
        GameActivity.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder ab = new AlertDialog.Builder(GameActivity.gameActivity);
                ab.setTitle("异账号提示");
                ab.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登录：");
                // The positive button keeps the local account with switchUser(false). The neutral
                // button switches to the incoming one with switchUser(true). If the switch returns
                // false, the user is logged out.
                ab.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MakeText.toast(GameActivity.gameActivity, "选择使用本地账号");
                        boolean ret = YSDKApi.switchUser(false);
                        if (!ret) {
                            letUserLogout();
                        }
                    }
                });
                ab.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MakeText.toast(GameActivity.gameActivity, "选择使用拉起账号");
                        boolean ret = YSDKApi.switchUser(true);
                        if (!ret) {
                            letUserLogout();
                        }

                    }
                });
                ab.show();
            }
        });
    }

    /**
     * OK opens the url in a browsable VIEW intent; Cancel only closes the dialog.
     */
    public void downloadQQ_WX(final String url, final String tips) {
        AlertDialog.Builder alter = new AlertDialog.Builder(GameActivity.gameActivity);
        alter.setMessage(tips)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.BROWSABLE");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        GameActivity.gameActivity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * Reassigned each time setLoginView builds a new dialog.
     */
    Button button_qq;
    Button button_weixin;

    private void setLoginView() {
        // Logs out of YSDK first, so the next login is not mixed with the previous session.
        YSDKApi.logout();
        final Dialog dialog = new Dialog(GameActivity.gameActivity, GetResource.getResourceStyleID(GameActivity.gameActivity, "qileDialog"));
        dialog.setContentView(GetResource.getResourceLayoutID(GameActivity.gameActivity, "qile_ysdk_login"));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // The dialog can't be cancelled, so only the QQ or WX button closes it. The result comes
        // back later through OnLoginNotify.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        button_qq = dialog.findViewById(GetResource.getResourceID(GameActivity.gameActivity, "button_qq"));
        button_weixin = dialog.findViewById(GetResource.getResourceID(GameActivity.gameActivity, "button_weixin"));
        button_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG,"执行qq登陆");
                dialog.dismiss();
                YSDKApi.login(ePlatform.QQ);
            }
        });
        button_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG,"执行微信登陆");
                dialog.dismiss();
                YSDKApi.login(ePlatform.WX);
            }
        });
    }

    @Override
    public void uploadGameData(int type,Object args) {
        super.uploadGameData(type,args);
        // Types 101, 102 and 103 all report role info; other types go only to the base class.
        switch (type){
            case 101:
                sdkUpload();
                break;
            case 102:
                sdkUpload();
                break;
            case 103:
                sdkUpload();
                break;
        }
    }

    private void sdkUpload(){
        // The server id becomes a string, and the last two arguments are fixed at -1L and null.
        YSDKApi.reportGameRoleInfo(""+roleBean.server_id, roleBean.server_name, roleBean.role_id,
                roleBean.role_name, roleBean.role_create_time, roleBean.role_lv, -1L,null);
    }

    /**
     * 重启游戏等特殊情况下的动作处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 如果是重启Activity或者重启Activity的请求，这段代码不能省掉
        YSDKApi.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each lifecycle call to YSDK is skipped until sdkInit has finished.
        if (initSDKSuccess) {
            YSDKApi.onStop(GameActivity.gameActivity);
            // The anti-addiction count stops only while someone is logged in. onResume restarts it
            // under the same test.
            if(!IsEmpty.isEmpty(sdk_openID)){
                YSDKApi.setAntiAddictGameEnd();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (initSDKSuccess){
            YSDKApi.onPause(GameActivity.gameActivity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initSDKSuccess) {

            // 从Android设备的错误页面恢复到这个Accounts，刷新token并且刷新网络状态，这段代码不能省掉
            YSDKApi.onResume(GameActivity.gameActivity);
            if(!IsEmpty.isEmpty(sdk_openID)){
                YSDKApi.setAntiAddictGameStart();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (initSDKSuccess) {
            YSDKApi.onDestroy(GameActivity.gameActivity);
        }

    }
    /**
     * Activity重新打开时通知SDK
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (initSDKSuccess) {
            YSDKApi.onRestart(GameActivity.gameActivity);
        }
    }

    /**
     * 应用被QQ/微信拉起时，把新的Intent交给SDK处理唤醒逻辑
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (initSDKSuccess) {
            // Before init, new intents are not passed on. After init, YSDK handles the wakeup and
            // reports it through OnWakeupNotify.
            YSDKApi.handleIntent(intent);
        }
    }

    /**
     * Made lazily on the first call, which is in sdkInit. Being static, the same instance is
     * shared by every PlatformSDK.
     */
    public YSDKCallback getYSDKCallbackInstance(){
        if(ysdkCallback == null){
            ysdkCallback = new YSDKCallback();
        }
        return ysdkCallback;
    }

    /**定义登录回调*/
    public void loginSuccess(UserLoginRet ret){
        // Set before the platform check, so a platform other than 1 or 2 still marks a login as
        // seen, but stores nothing and does not call letUserLogin.
        recordLogin = true;
        if(ret.platform==1) {//登录qq
            loginSign = "QQ";
            //根据需要拉去用户信息 一般qq的有昵称 性别 大头像 小头像  qq微信，信息从登录信息的UserLoginRet中获取
            System.out.println("登录信息回调:QQ登录回调数据成功");
            m_openid = ret.open_id;// qq的openid
            m_pf = ret.pf;
            m_pfKey = ret.pf_key;
            m_platform = ret.platform;
            m_payToken = ret.getPayToken();
            m_accessToken = ret.getAccessToken();

            System.out.println("登录成功m_platform==========="+m_platform);
            System.out.println("登录成功qq_openId==========="+m_openid);
            System.out.println("登录成功qq_pf==========="+m_pf);
            System.out.println("登录成功qq_pfKey==========="+m_pfKey);

            sdk_openID = m_openid;//QQ登录请求token
            sdk_token = m_accessToken;
            // sdk_timestamp holds a label rather than a time: for example, a release config with
            // QQ gives "qq_release".
            sdk_timestamp = sign_evn.equals("test")?"qq_test":"qq_release";
            letUserLogin();
            MakeText.toast(GameActivity.gameActivity,"QQ登录成功");

        }else if(ret.platform==2) {//登录微信
            loginSign = "wx";
            m_openid = ret.open_id;// 微信的openid
            m_pf = ret.pf;
            m_pfKey = ret.pf_key;
            m_platform = ret.platform;
            // WX has no separate pay token, so the access token is used for pay_token and saved as
            // well.
            m_payToken = ret.getAccessToken();//微信没有支付token，使用wxAccessToken
            m_accessToken = ret.getAccessToken();
            m_refreshToken = ret.getRefreshToken();

            System.out.println("登录成功m_platform==========="+m_platform);
            System.out.println("登录成功weixin_openId==========="+m_openid);
            System.out.println("登录成功weixin_pf==========="+m_pf);
            System.out.println("登录成功weixin_pfKey==========="+m_pfKey);

            sdk_openID = m_openid;//微信登录请求token
            sdk_token = m_accessToken;
            sdk_timestamp = sign_evn.equals("test")?"wx_test":"wx_release";
            letUserLogin();
            MakeText.toast(GameActivity.gameActivity,"微信登录成功");
        }
    }

    /**
     * Built without a Looper, so it runs on the looper of the thread that created this object.
     * Message 0 resets both counters, shows the loading dialog and starts a check. 1 and 2 only
     * show toasts. 4 starts tencentPay again.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //腾讯支付回调
                case 0:
                    retryTimes = 0;
                    currenTimes = 0;
                    ShowLoadingDialog.showLoadingDialog(GameActivity.gameActivity);
                    payCheck();
                    break;
                case 1:
                    MakeText.toast(GameActivity.gameActivity, "查询充值订单失败");
                    break;
                case 2:
                    MakeText.toast(GameActivity.gameActivity, "如果元宝发放失败,5分钟后重新登入游戏~");
                    break;
                case 4:
                    LogUtil.i(TAG,"调用tencent充值");
                    tencentPay();
                    break;

            }
        }
    };

    @Override
    public boolean isSendUserData() {
        // Always true for this platform.
        return true;
    }

    /**
     * An inner class, so every callback reads and writes this PlatformSDK's fields.
     */
    private class YSDKCallback implements UserListener, BuglyListener, PayListener {
        // 收到这个回调之后，就可以认为登录已经生效，此回调包含的错误码才是登录的错误码。
        public void OnLoginNotify(final UserLoginRet ret) {
            LogUtil.i(TAG,"执行了OnLoginNotify");
            LogUtil.i(TAG,"执行了OnLoginNotify，ret.flag" + ret.flag);
            LogUtil.i(TAG,"执行了OnLoginNotify，登录OnLoginNotify回调信息,ret.platform=="+ret.platform+" , ret.flag=="+ret.flag);
            LogUtil.i(TAG,"执行了OnLoginNotify，登录ePlatform.PLATFORM_ID_QQ = 1 , ePlatform.PLATFORM_ID_WX = 2");
            // Flag 0 logs in. 1003, 1004, 2002 and 2000 offer a download dialog. 2004, 3100, 3104
            // and any unlisted flag log out. The remaining listed flags only log or toast, leaving
            // no one logged in.
            switch (ret.flag) {
                case 0:
                    PlatformSDK.this.loginSuccess(ret);
                    break;
                // 游戏要根据自己的处理登录失败
                case 1002:
                    System.out.println("qq登录失败处理");
                    // 也可以护着玩家去应用市场下qq流程，参考微信
                    break;
                case 1003:case 1004:case 2002:
                    System.out.println("qq登陆信息回调:没有安装或者版本太低");
                    downloadQQ_WX("http://im.qq.com/","请安装QQ...");
                    break;
                case 1005:
                    System.out.println("qq登陆信息回调:没有安装或者版本太低, 引导用户下载新版手Q");
                    MakeText.toast(GameActivity.gameActivity,"请安装QQ...");
                    break;
                case 2004://微信登录失败
                    System.out.println("微信登录失败处理");
                    PlatformSDK.this.letUserLogout();
                    break;
                case 2000:
                    System.out.println("weixin登陆信息回调:没有安装或者版本太低");
                    downloadQQ_WX("http://weixin.qq.com/","请安装微信...");
                    break;
                case 2001:
                    System.out.println("weixin登陆信息回调:没有安装或者版本太低");
                    break;
                case 3100:
                    System.out.println("登录token失效");
                    LogUtil.i(TAG, "login error : ret="+ret.flag + " msg="+ret.msg);
                    PlatformSDK.this.letUserLogout();
                    // 游戏要清空票据，重新走登录流程

                    break;
                case 3101:
                    System.out.println("用户未实名，登录失败");
                    MakeText.toast(GameActivity.gameActivity,"您的账号没有进行实名验证，请实名认证后重试");
                    break;
                case 3103:
                    MakeText.toast(GameActivity.gameActivity,"请实名认证");
                    break;
                case 3104:
                    MakeText.toast(GameActivity.gameActivity,"免登录校验失败，请重启重试");
                    PlatformSDK.this.letUserLogout();
                    break;
                default:
                    PlatformSDK.this.letUserLogout();
                    break;
            }
        }

        // 唤醒回调，游戏需做出处理
        public void OnWakeupNotify(WakeupRet ret) {
            LogUtil.i(TAG,"执行了OnWakeupNotify");
            LogUtil.i(TAG,"执行了OnWakeupNotify，called");
            LogUtil.i(TAG,"执行了OnWakeupNotify，flag:" + ret.flag);
            LogUtil.i(TAG,"执行了OnWakeupNotify，msg:" + ret.msg);
            LogUtil.i(TAG,"执行了OnWakeupNotify，platform:" + ret.platform);

            // Stored before the flag is checked, so every wakeup overwrites m_platform.
            m_platform = ret.platform;

            // Flag 0 goes through letUserLogin, which logs out if there is no valid record. 3303
            // asks which account to use, 3302 logs out. 3301 is left as is.
            if(0 == ret.flag) {
                LogUtil.i(TAG,"执行了OnWakeupNotify，login success flag:"+ret.flag);
                PlatformSDK.this.letUserLogin();
            }
            else if(3301 == ret.flag) {
                // 不做处理
            }
            else if(3303 == ret.flag) {
                LogUtil.i(TAG,"执行了OnWakeupNotify，diff account");
                showDiffLogin();
            }
            else if(3302 == ret.flag) {
                LogUtil.i(TAG,"执行了OnWakeupNotify，need login");
                PlatformSDK.this.letUserLogout();
            }
            else {
                LogUtil.i(TAG,"执行了OnWakeupNotify，logout");
            }
        }

        // 关系链及用户信息回调
        public void OnRelationNotify(UserRelationRet ret) {
            LogUtil.i(TAG,"执行了OnRelationNotify");
        }

        @Override
        public String OnCrashExtMessageNotify() {
            LogUtil.i(TAG,"执行了OnCrashExtMessageNotify");
            LogUtil.i(TAG,String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
            Date currentTime = new Date();
            // "hh" is the 12-hour field, so 14:05 is written as 02:05.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String dateString = formatter.format(currentTime);
            return "new Upload extra crashing message for bugly on " + dateString;
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            // No extra binary data is attached to crash reports.
            return null;
        }

        @Override
        public void OnPayNotify(PayRet ret) {
            LogUtil.i(TAG,"执行了OnPayNotify");
            LogUtil.i(TAG,"用户支付回调 : " + ret.toString() + " ,ret.ret = "+ret.ret);
            if (ret.ret == 0) {
                // State 2 and state 1 both call paySDKFail. State -1 only logs, and no listener is
                // told.
                switch (ret.payState) {
                    case 2:
                        LogUtil.i(TAG,"支付异常" + ret.toString());
                        payOrderBeanYSDK.paySDKListener.paySDKFail();
                        break;
                    case 1:
                        LogUtil.i(TAG,"用户取消支付："+ret.toString());
                        payOrderBeanYSDK.paySDKListener.paySDKFail();
                        break;
                    case 0:
                        LogUtil.i(TAG,
                                "执行用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
                                        + ret.payChannel + ";发货状态：" + ret.provideState
                                        + ";业务类型：" + ret.extendInfo
                                        + ";建议查询余额：" + ret.toString());
                        LogUtil.i(TAG,"执行用户支付成功, ysdkExtInfo = "+ret.ysdkExtInfo);
                        boolean isSingle = true;
                        String ysdkExtInfo = ret.ysdkExtInfo;

                        // Every stored order whose key equals ysdkExtInfo is told of success. If
                        // none match, the current payOrderBeanYSDK's listener is told instead.
                        for(int i =0;i<payList.size();i++){
                            Map<String, PayOrderBean> map = payList.get(i);

                            if(map.containsKey(ysdkExtInfo)){
                                PayOrderBean payOrderBean = map.get(ysdkExtInfo);
                                payOrderBean.paySDKListener.paySDKSuccess();
                                isSingle = false;
                            }
                        }
                        if(isSingle){
                            payOrderBeanYSDK.paySDKListener.paySDKSuccess();
                        }
                        break;
                    case -1:
                        LogUtil.i(TAG,"用户支付结果未知，建议查询余额："+ret.toString());
                        break;
                }
            } else {
                switch (ret.flag) {
                    case 4001:
                        LogUtil.i(TAG,"用户取消支付："+ret.toString());
                        break;
                    case 4002:
                        LogUtil.i(TAG,"支付失败，参数错误"+ret.toString());
                        break;
                    case 3100://Token失效
                        LogUtil.i(TAG,"登陆态过期，请重新登陆："+ret.toString());
                        // An expired login during payment logs the user out; the handler check
                        // below still runs.
                        PlatformSDK.this.letUserLogout();
                        break;
                    default:
                        LogUtil.i(TAG,"支付异常"+ret.toString());
                        break;
                }
            }
            // Sent after every pay notification, whether it succeeded, was cancelled or failed, so
            // a server check always follows.
            handler.sendEmptyMessage(0);
        }
    }


}
