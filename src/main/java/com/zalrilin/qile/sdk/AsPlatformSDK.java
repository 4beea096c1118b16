/*
 * Base implementation of IPlatformSDK that keeps login, role and payment state and forwards game
 * events to DataEye, Bugly, YDDataHelper, QitianData and RealName. init sets up each library only
 * when its config values are present, and fills the static app_* keys that later uploads test
 * before each library's report. Login data arrives in the static sdk_* fields through
 * gameSaveLoginInfo, role data in the shared roleBean through gameEnterServer, and purchase data
 * in rolePayBean through gameRechargeGoods. Every event except level-up reaches uploadGameData as
 * a numbered message posted to handler. Channel behavior comes from subclasses overriding the
 * empty hooks (gameLoginSDK with a listener, paySDK, exitGame) and the isSendUserData and
 * supportUserTransfer switches.
 */
package com.zalrilin.qile.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.GameControlBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.bean.PayOrderBean;
import com.zalrilin.qile.bean.RoleBean;
import com.zalrilin.qile.bean.RolePayBean;
import com.zalrilin.qile.controller.ConfigPublic;
import com.zalrilin.qile.controller.PushContent;
import com.zalrilin.qile.listener.ExitGameListener;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.listener.LoginSDKListener;
import com.zalrilin.qile.listener.PaySDKListener;
import com.zalrilin.qile.listener.RealNameListener;
import com.zalrilin.qile.model.RealName;
import com.zalrilin.qile.model.UpdateManger;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.model.UserDataAnalysis;
import com.zalrilin.qile.receiver.AlarmReceiver;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmpty;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.ScreenUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.view.LoadWebView;
import com.bravitor.data.YDChannel;
import com.bravitor.data.YDDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.JsPlatform;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Being abstract, it is used through a channel subclass; the hooks left empty here do nothing
 * unless that subclass overrides them.
 */
public abstract class AsPlatformSDK implements IPlatformSDK {

    private static final String TAG = "AsPlatformSDK";
    /**
     * Created on the first gameOpenWebView and set back to null by gameRemoveWebView;
     * dispatchKeyEvent routes key events to it only while it is non-null and open.
     */
    public LoadWebView loadWebView;
    /**
     * Read through GameManager.gameParam in init, not from ConfigPublic; QitianData is
     * initialized, and each QitianData call in uploadGameData is made, only when both app_gid and
     * app_qid are non-empty.
     */
    public static String app_gid;
    public static String app_qid;
    //游戏选择对外openID
    public static String game_openID = "";
    //SDK登录openID
    public static String sdk_openID = "";
    //SDK登录token
    public static String sdk_token = "";
    //SDK登录时间戳
    public static String sdk_timestamp = "";
    //SDK登录附加数据
    public static String sdk_login_extra = "";
    //优点app_yd_appId
    public static String app_yd_appId;
    //优点app_yd_openKey
    public static String app_yd_openKey;
    //优点app_yd_channelId
    public static String app_yd_channelId;
    /**
     * Set true by gameEnterServer and cleared by gameLoginSDK(), gameReturnLogin and
     * gameSaveLoginInfo. bravitorUpload sends nothing while it is false, and the YD login/register
     * report in uploadGameData case 100 runs only while it is false.
     */
    public boolean isEnterServer = false;
    /**
     * Version of the latest hot resource update, 0 until gameResourcesUpdate runs; sendUserData
     * reports it instead of the package version code when it is the larger of the two.
     */
    public static int resourcesUpdateVersionCode = 0;

    /**
     * Singletons shared with the rest of the app: gameEnterServer, gameLevelUp and
     * gameUpdateNickName write roleBean, gameRechargeGoods writes rolePayBean, and a key missing
     * from the incoming JSON leaves that field at its earlier value.
     */
    public static RoleBean roleBean = RoleBean.getInstance();
    public static RolePayBean rolePayBean = RolePayBean.getInstance();

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, and every message is handled on that thread. Codes 100 to 107 are
     * the uploadGameData types, 21 shows the payment check failure toast, and codes 104 to 106
     * carry the order in msg.obj.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 21:
                    // 必要的提示
                    MakeText.toast(GameActivity.gameActivity, GetResource.getResourceString(GameActivity.gameActivity, "qile_pay_check_error"));
                    break;
                case 100:
                    uploadGameData(100, null);
                    break;
                case 101:
                    uploadGameData(101, null);
                    break;
                case 102:
                    uploadGameData(102, null);
                    break;
                case 103:
                    uploadGameData(103, null);
                    break;
                case 104:
                    // msg.obj is the PayOrderBean that the pay listener in gameRechargeGoods
                    // captured for this order.
                    PayOrderBean payOrderBean = (PayOrderBean)msg.obj;
                    uploadGameData(104, payOrderBean);
                    break;
                case 105:
                    payOrderBean = (PayOrderBean)msg.obj;
                    uploadGameData(105, payOrderBean);
                    break;
                case 106:
                    payOrderBean = (PayOrderBean)msg.obj;
                    uploadGameData(106, payOrderBean);
                    break;
                case 107:
                    uploadGameData(107, null);
                    break;
            }
        }
    };
    //mark-热更新
    @Override
    public void gameResourcesUpdate(int versionCode, int updateType) {
        // Stored before the reports below so that sendUserData already sends the new version. Type
        // 1 sends index 2, type 2 sends indexes 3, 4 and 5, and any other type only records the
        // version.
        resourcesUpdateVersionCode = versionCode;
        if (updateType == 1) {
            sendUserData(2, "");
        } else if (updateType == 2) {
            sendUserData(3, "");
            sendUserData(4, "");
            sendUserData(5, "");
        }
    }

    //设置SDK 如dataEye、bugly、优点等
    @Override
    public void init(InitListener listener) {
        //dataeye初始化
        if (!IsEmpty.isEmpty(ConfigPublic.app_dataeye_Sign)
                && !IsEmpty.isEmpty(ConfigPublic.app_dataeye_key)) {
            // DataEye is set up only when both key and sign are present; onResume and onPause test
            // the same pair, so DCTrackingAgent gets resume and pause calls only in that case.
            LogUtil.i(TAG, "执行dataeye初始化app_dataeye_key = " + ConfigPublic.app_dataeye_key + " ,app_dataeye_Sign = " + ConfigPublic.app_dataeye_Sign);
            DCTrackingAgent.initWithAppIdAndChannelId(GameActivity.gameActivity, ConfigPublic.app_dataeye_key, ConfigPublic.app_dataeye_Sign);
        }

        //bugly 渠道
        if (!IsEmpty.isEmpty(ConfigPublic.app_bugly_id)
                && !IsEmpty.isEmpty(ConfigPublic.app_bugly_channel)) {
            LogUtil.i(TAG, "执行bugly初始化");
            // The channel is passed on a UserStrategy; the false argument is the debug flag of
            // CrashReport.initCrashReport. Case 100 of uploadGameData sets the Bugly user id under
            // the same two-key test.
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(GameActivity.gameActivity);
            strategy.setAppChannel(ConfigPublic.app_bugly_channel);
            CrashReport.initCrashReport(GameActivity.gameActivity.getApplicationContext(), ConfigPublic.app_bugly_id, false, strategy);
        }

        //优点
        app_yd_appId = ConfigPublic.getInstance(GameActivity.gameActivity).getParam("app_yd_appId");
        app_yd_openKey = ConfigPublic.getInstance(GameActivity.gameActivity).getParam("app_yd_openKey");
        app_yd_channelId = ConfigPublic.getInstance(GameActivity.gameActivity).getParam("app_yd_channelId");
        LogUtil.i(TAG, "优点统计app_yd_appId = " + app_yd_appId + " ,app_yd_openKey = " + app_yd_openKey + " ,app_yd_channelId = " + app_yd_channelId);

        //华为渠道不初始化优点统计
        if (!"HUAWEI".equals(app_yd_channelId) && !IsEmpty.isEmpty(app_yd_appId) && !IsEmpty.isEmpty(app_yd_openKey) && !IsEmpty.isEmpty(app_yd_channelId)) {
            //是否包含优点渠道 包含渠道在优点自己的类表中添加渠道
            if (isContainYDChannel(app_yd_channelId)) {
                // YDChannel.valueOf throws IllegalArgumentException for a name that is not an enum
                // constant, so isContainYDChannel is checked first. An id equal to a constant name
                // uses the enum overload; any other id, including one that differs only in case,
                // uses the String overload.
                YDDataHelper.init(GameActivity.gameActivity.getApplicationContext(), app_yd_appId, app_yd_openKey, YDChannel.valueOf(app_yd_channelId));
            } else {
                YDDataHelper.init(GameActivity.gameActivity.getApplicationContext(), app_yd_appId, app_yd_openKey, app_yd_channelId);
            }
            LogUtil.i(TAG, "优点统计YDDataHelper.init");
            // The activation event is reported once per init call, right after YDDataHelper is
            // initialized.
            YDDataHelper.onEventActive();
            LogUtil.i(TAG, "优点统计YDDataHelper.onEventActive");
            LogUtil.i(TAG, "优点初始化及上报激活");
        }

        app_gid = GameManager.getInstance(GameManager.gameActivity).gameParam("app_gid");
        app_qid = GameManager.getInstance(GameManager.gameActivity).gameParam("app_qid");
        if (!IsEmpty.isEmpty(app_gid) && !IsEmpty.isEmpty(app_qid)) {
            QitianData.init();
        }

        //实名认证
        RealName.realNameOpen(GameActivity.gameActivity, GameManager.channel_key());
        // realNameOpen is called with the channel key before this listener is set. Both callbacks
        // are empty, so any result delivered through them is dropped here.
        RealName.setRealNameListener(new RealNameListener() {
            @Override
            public void uploadLoginResult(String result) {

            }

            @Override
            public void realNameOpenResult(int open) {

            }
        });

    }

    /**
     * 是否包含优点渠道
     * @param channelStr
     * @return
     */
    private boolean isContainYDChannel(String channelStr) {
        // Linear scan comparing each constant's name() with case-sensitive equals; a null
        // channelStr never matches and returns false.
        YDChannel[] ydChannels = YDChannel.values();
        for (YDChannel ydChannel : ydChannels) {
            if (ydChannel.name().equals(channelStr)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void paySDK(PayOrderBean payOrderBean, PaySDKListener paySDKListener) {
        // The base version only logs the order. Because it never calls paySDKListener,
        // gameRechargeGoods posts none of the 104 to 106 messages unless a subclass override calls
        // the listener.
        LogUtil.i(TAG, "执行了 paySDK, payOrderBean = "+payOrderBean.toString());
    }

    /**
     * 保存订单到本地
     * @param payOrderBean 订单信息
     * @param ydSuccessOrderUpload 优点订单是否上传  0 未上传  1 已上传
     */
    public void savePayOrders(PayOrderBean payOrderBean, int ydSuccessOrderUpload) {
        // An order without pay_order is dropped, because pay_order is the key it is stored under
        // in the "payOrders" preferences. The ydSuccessOrderUpload value stored with it is what
        // uploadGameData case 105 reads to decide whether to report the order. sdk_openid is taken
        // from the static login field at call time, not from the bean.
        if (payOrderBean == null || IsEmpty.isEmpty(payOrderBean.pay_order)) {
            return ;
        }
        try {
            Map<String, String> payMap = new HashMap<>();
            // Android's JSONObject.put with a null value removes the key, so a null bean field
            // leaves its key out, and the later getString for it in case 105 throws JSONException
            // for that entry.
            JSONObject payJson = new JSONObject();
            payJson.put("sdk_openid", sdk_openID);
            payJson.put("role_id", payOrderBean.role_id);
            payJson.put("role_name", payOrderBean.role_name);
            payJson.put("server_id", payOrderBean.server_id);
            payJson.put("server_name", payOrderBean.server_name);
            payJson.put("store_price", payOrderBean.store_price);
            payJson.put("store_name", payOrderBean.store_name);
            payJson.put("store_id", payOrderBean.store_id);
            payJson.put("store_type", payOrderBean.store_type);
            payJson.put("get_goods", payOrderBean.get_goods);
            payJson.put("extra_goods", payOrderBean.extra_goods);
            payJson.put("pay_order", payOrderBean.pay_order);
            payJson.put("pay_extra", payOrderBean.pay_extra);
            payJson.put("sdk_order_id", payOrderBean.sdk_order_id);
            payJson.put("ydSuccessOrderUpload", ydSuccessOrderUpload);
            payMap.put(payOrderBean.pay_order, payJson.toString());
            SharedPreferencesUtil.setSharedPreferences(GameActivity.gameActivity, "payOrders", payMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存订单到本地
     * @param orderNum 订单
     * @param payJsonString 附加数据
     */
    public void savePayOrders(String orderNum, String payJsonString) {
        // Writes an already built JSON string under its order number. Case 105 uses it to write an
        // entry back under the same pay_order it was first saved with, after setting
        // ydSuccessOrderUpload to 1.
        if (IsEmpty.isEmpty(orderNum) || IsEmpty.isEmpty(payJsonString)) {
            return;
        }
        Map<String, String> payMap = new HashMap<>();
        payMap.put(orderNum, payJsonString);
        SharedPreferencesUtil.setSharedPreferences(GameActivity.gameActivity, "payOrders", payMap);
    }

    public List<String> getPayOrders() {
        // Returns the stored JSON strings in the iteration order of the map that
        // SharedPreferencesUtil returns; an empty store gives an empty list.
        List<String> payList = new ArrayList<>();
        Map<String, String> payMap = SharedPreferencesUtil.getSharedPreferences(GameActivity.gameActivity, "payOrders");
        if (!payMap.isEmpty()) {
            for(Map.Entry<String,String> entry : payMap.entrySet()){
                String payJsonString = entry.getValue();
                payList.add(payJsonString);
            }
        }
        return payList;
    }

    public String getPayOrder(String orderNum) {
        // Linear search for a key equal to orderNum. It returns "" when no key matches, and
        // savePayOrders never stores an empty string, so "" means the order is not stored.
        Map<String, String> payMap = SharedPreferencesUtil.getSharedPreferences(GameActivity.gameActivity, "payOrders");
        if (!payMap.isEmpty()) {
            for(Map.Entry<String,String> entry : payMap.entrySet()){
                String key = entry.getKey();
                String payJsonString = entry.getValue();
                if (orderNum.equals(key)) {
                    return payJsonString;
                }
            }
        }
        return "";
    }

    /**
     * 统一上传数据处理 游戏登录/进入服务器 创建角色/角色升级/角色支付/退出服务器 这些步骤都要上传数据到不同的SDK
     * @param type
     * @param otherData
     */
    public void uploadGameData(int type, Object otherData) {
        // Types outside the switch are only logged. Each branch tests each library's config keys
        // separately, so a missing key silences only that library's report.
        LogUtil.i(TAG, "执行了 uploadGameData,type = "+type);
        switch (type) {
            case 100:
                //登录上传数据
                if (!IsEmpty.isEmpty(sdk_openID)) {
                    // The Bugly user id is set only when Bugly was initialized, using the same
                    // two-key test as init.
                    UploadUserData.getInstance(GameActivity.gameActivity).loginSuccess(sdk_openID);
                    if (!IsEmpty.isEmpty(ConfigPublic.app_bugly_id) && !IsEmpty.isEmpty(ConfigPublic.app_bugly_channel)) {
                        CrashReport.setUserId(sdk_openID);
                    }
                }
                // gameSaveLoginInfo clears isEnterServer before it posts 100, so a login delivered
                // there passes this test. On the first login of an openID on this device, the
                // register event is sent, the openID is recorded under "yd_user" and then the
                // login event is sent; later logins of that openID send the login event only.
                if (!IsEmpty.isEmpty(sdk_openID) && !isEnterServer && !IsEmpty.isEmpty(app_yd_appId) && !IsEmpty.isEmpty(app_yd_openKey) && !IsEmpty.isEmpty(app_yd_channelId)) {
                    if (getYDUser(sdk_openID)) {
                        YDDataHelper.onEventLogin(sdk_openID);
                        LogUtil.i(TAG, "优点上报登录sdkOpenid = " + sdk_openID);
                    } else {
                        YDDataHelper.onEventRegister(sdk_openID);
                        setYDUser(sdk_openID);
                        LogUtil.i(TAG, "优点上报注册sdkOpenid = " + sdk_openID);
                        YDDataHelper.onEventLogin(sdk_openID);
                        LogUtil.i(TAG, "优点上报注册后登录sdkOpenid = " + sdk_openID);
                    }
                }
                // Only app_gid and app_qid are tested here, so QitianData.login also runs when
                // sdk_openID is empty.
                if (!IsEmpty.isEmpty(app_gid) && !IsEmpty.isEmpty(app_qid)) {
                    QitianData.login(sdk_openID);
                }

                //实名认证
                if (!IsEmpty.isEmpty(sdk_openID)) {
                    // The DeviceBean device id goes with each report; case 107 sends the matching
                    // "logout" report for the same openID.
                    RealName.uploadLogin(GameActivity.gameActivity, sdk_openID, "login", new DeviceBean(GameActivity.gameActivity).getDevice_id());
                }

                break;
            // createRole goes only to YD through bravitorUpload, which sends nothing unless
            // isEnterServer is true. gameUpdateNickName posts 101 right before 102 for a new role.
            case 101:
                //创建角色
                bravitorUpload("createRole");
                break;
            // Uses the roleBean values that gameEnterServer just parsed, with server_id passed as
            // a string. QitianData.createRole is sent on every server entry, for old roles as well
            // as new ones.
            case 102:
                //进入服务器
                UploadUserData.getInstance(GameActivity.gameActivity).enterServer(roleBean.role_id, roleBean.server_id+"");
                bravitorUpload("enterServer");
                if (!IsEmpty.isEmpty(app_gid) && !IsEmpty.isEmpty(app_qid)) {
                    QitianData.createRole(roleBean);
                }
                break;
            case 103:
                //等级提升
                bravitorUpload("levelUp");
                if (!IsEmpty.isEmpty(app_gid) && !IsEmpty.isEmpty(app_qid)) {
                    QitianData.updateLevel(roleBean);
                }
                break;
            // A payment submit is reported when the pay SDK opens, since paySDKOpen posts 104.
            // store_price is a yuan string that toFen converts for YDDataHelper.
            case 104:
                //支付
                PayOrderBean payOrderBean = (PayOrderBean)otherData;
                if (!IsEmpty.isEmpty(app_yd_appId) && !IsEmpty.isEmpty(app_yd_openKey) && !IsEmpty.isEmpty(app_yd_channelId)) {
                    YDDataHelper.onEventPaySubmit(sdk_openID, payOrderBean.pay_order, toFen(payOrderBean.store_price));
                    LogUtil.i(TAG, "优点上报提交支付订单sdk_openID= " + sdk_openID + " ,m_order = " + payOrderBean.pay_order + " ,money = " + toFen(payOrderBean.store_price));
                }
                break;
            case 105:
                //支付成功
                payOrderBean = (PayOrderBean)otherData;
                if (!IsEmpty.isEmpty(app_yd_appId) && !IsEmpty.isEmpty(app_yd_openKey) && !IsEmpty.isEmpty(app_yd_channelId)) {
                    //有可能出现 支付成功的订单没有上传优点成功的情况下 每次支付成功都需要判断是否还有支付订单未上传到优点
                    List<String> payOrders = getPayOrders();
                    // When any orders are stored, only stored entries are reported. Each entry
                    // with a non-empty sdk_order_id and flag 0 is sent, marked 1 and written back,
                    // so a later success never resends it. Entries with an empty sdk_order_id are
                    // only logged, and the current payOrderBean is reported directly only when the
                    // store is empty.
                    if (payOrders.size() > 0) {
                        for (int i = 0; i < payOrders.size(); i++) {
                            JSONObject payJson = null;
                            // A JSONException for one entry, such as from a missing key, skips
                            // only that entry; the loop goes on with the next one.
                            try {
                                payJson = new JSONObject(payOrders.get(i));
                                if (!IsEmpty.isEmpty(payJson.getString("sdk_order_id")) && payJson.getInt("ydSuccessOrderUpload") == 0) {
                                    LogUtil.i(TAG, "支付未上报订单：" + payJson.toString());
                                    YDDataHelper.onEventPurchase(payJson.getString("sdk_openid"), payJson.getString("pay_order"), toFen(payJson.getString("store_price")));
                                    LogUtil.i(TAG, "优点上报支付成功sdk_openID = " + payJson.getString("sdk_openid") + " ,m_order = " + payJson.getString("pay_order") + " ,money = " + toFen(payJson.getString("store_price")));
                                    payJson.put("ydSuccessOrderUpload", 1);
                                    savePayOrders(payJson.getString("pay_order"), payJson.toString());
                                } else if (!IsEmpty.isEmpty(payJson.getString("sdk_order_id"))) {
                                    LogUtil.i(TAG, "支付已上报订单：" + payJson.toString());
                                } else {
                                    LogUtil.i(TAG, "支付失败订单：" + payJson.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        YDDataHelper.onEventPurchase(sdk_openID, payOrderBean.pay_order, toFen(payOrderBean.store_price));
                        LogUtil.i(TAG, "优点上报支付成功sdk_openID = " + sdk_openID + " ,m_order = " + payOrderBean.pay_order + " ,money = " + toFen(payOrderBean.store_price));
                    }
                }

                // QitianData receives the current order whatever the YD branch above did.
                if (!IsEmpty.isEmpty(app_gid) && !IsEmpty.isEmpty(app_qid)) {
                    QitianData.paySuccess(payOrderBean);
                }
                break;
            case 106:
                //支付失败
                payOrderBean = (PayOrderBean)otherData;
                if (!IsEmpty.isEmpty(app_gid) && !IsEmpty.isEmpty(app_qid)) {
                    QitianData.payFail(payOrderBean);
                }
                break;
            // Posted by gameKeyDownConsume when exitGame reports success; as with 101, the YD part
            // also needs isEnterServer to be true.
            case 107:
                //退出服务器
                bravitorUpload("exitServer");

                //实名认证
                if (!IsEmpty.isEmpty(sdk_openID)) {
                    RealName.uploadLogin(GameActivity.gameActivity, sdk_openID, "logout", new DeviceBean(GameActivity.gameActivity).getDevice_id());
                }
                break;
        }
    }

    /**
     * True when the "yd_user" preferences map holds openID as a key; setYDUser stores openID as
     * both key and value. A null map counts as a user not seen before.
     */
    private Boolean getYDUser(String openID) {
        Map<String, String> ydUserMap = SharedPreferencesUtil.getSharedPreferences(GameActivity.gameActivity, "yd_user");
        if (ydUserMap != null && ydUserMap.containsKey(openID)) {
            return true;
        } else {
            return false;
        }
    }

    private void setYDUser(String openID) {
        Map<String, String> ydMap = new HashMap<>();
        ydMap.put(openID, openID);
        SharedPreferencesUtil.setSharedPreferences(GameActivity.gameActivity, "yd_user", ydMap);
    }


    /** A store price in yuan as fen for the YD reports: "6" is 600, "0.5" is 50. */
    private static int toFen(String price) {
        // Math.round is used instead of a plain cast because the product is inexact in binary:
        // "19.99" times 100 is 1998.9999999999998, which rounds to 1999, where a cast would give
        // 1998.
        return (int) Math.round(Double.parseDouble(price) * 100);
    }

    //优点上传
    private void bravitorUpload(String type) {
        // Sends nothing when any YD key is empty or no server has been entered, so role events
        // before gameEnterServer, or after a return to login, produce no report.
        if (IsEmpty.isEmpty(app_yd_appId)
                || IsEmpty.isEmpty(app_yd_openKey)
                || IsEmpty.isEmpty(app_yd_channelId)) {
            return ;
        }
        if (!isEnterServer) {
            return ;
        }
        // Fields that roleBean does not hold are sent as fixed placeholders: 0 for numbers and "无"
        // for names. If a put throws, obj stays partly filled and is still sent below.
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            //1,服务器ID
            obj.put("zoneid", roleBean.server_id);
            //2,服务器名称
            obj.put("zonename", roleBean.server_name);
            //3,角色ID
            obj.put("roleid", roleBean.role_id);
            //4,角色名称
            obj.put("rolename", roleBean.role_name);
            //5,角色职业ID 没有为"0"
            obj.put("professionid", "0");
            //6,角色职业
            obj.put("profession", "无");
            //7,角色性别
            obj.put("gender", "无");
            //8,专业角色职业等级 无数据为 0
            obj.put("professionroleid", 0);
            //9,专业角色职业等级名 无为 无
            obj.put("professionrolename", "无");
            //10,角色等级
            obj.put("rolelevel", roleBean.role_lv);
            //11,战力 无数据为 0
            obj.put("power", 0);
            //12,VIP等级
            obj.put("vip", roleBean.role_vip_lv);
            //13,角色创建时间
            obj.put("rolecreatetime", roleBean.role_create_time);
            //14,角色帐户类型ID 无数据为 0
            obj.put("balanceid", 0);
            //15,角色帐户类型名 无为 无
            obj.put("balancename", "无");
            //16,角色帐户余额 无数据为 0
            obj.put("balancenum", 0);
            //17,帮派/公会ID 无数据为 0
            obj.put("partyid", 0);
            //18,帮派/公会名称 无数据为 无
            obj.put("partyname", "无");
            //19,帮派/公会角色ID 无数据为 0
            obj.put("partyroleid", 0);
            //20,帮派/公会角色名称 无数据为 无
            obj.put("partyrolename", "无");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The report is keyed by sdk_openID, the SDK login id, not by the game's open id.
        YDDataHelper.onEventUpdateRole(sdk_openID, obj.toString());
        LogUtil.i(TAG, "执行了优点youdianUpload, type = " + type);
    }

    //生成支付订单信息
    public PayOrderBean getPayOrderBean() {
        // Copies rolePayBean field by field into a new bean, so the listener in gameRechargeGoods
        // keeps this order's values even if a later recharge overwrites the shared rolePayBean.
        // pay_order, pay_extra and sdk_order_id are not set here.
        PayOrderBean payInfo = new PayOrderBean();
        payInfo.channel_key = rolePayBean.channel_key;
        payInfo.open_id = rolePayBean.open_id;
        payInfo.role_id = rolePayBean.role_id;
        payInfo.role_name = rolePayBean.role_name;
        payInfo.server_id = rolePayBean.server_id;
        payInfo.server_name = rolePayBean.server_name;
        payInfo.store_price = rolePayBean.store_price;
        payInfo.store_unit = rolePayBean.store_unit;
        payInfo.store_name = rolePayBean.store_name;
        payInfo.store_id = rolePayBean.store_id;
        payInfo.store_type = rolePayBean.store_type;
        payInfo.get_goods = rolePayBean.get_goods;
        payInfo.extra_goods = rolePayBean.extra_goods;
        return payInfo;
    }

    @Override
    public void sendUserData(int index, String data) {
        // Nothing is sent unless a subclass makes isSendUserData return true. The version sent is
        // the larger of the hot update version and the package version code: with package 12,
        // update 15 sends "15", update 0 sends "12", and equal values send the package code.
        if (isSendUserData()) {
            if (resourcesUpdateVersionCode > PackageBean.getInstance(GameActivity.gameActivity).getVersionCode()) {
                UserDataAnalysis.getInstance(GameActivity.gameActivity).sendUserData(index, resourcesUpdateVersionCode + "", data);
            } else {
                UserDataAnalysis.getInstance(GameActivity.gameActivity).sendUserData(index, PackageBean.getInstance(GameActivity.gameActivity).getVersionCode() + "", data);
            }
        }

    }

    public boolean isSendUserData()
    {
        // Returns false in the base class, which makes every sendUserData call a no-op.
        return false;
    }

    @Override
    public boolean gameUseSDK() {
        // Returning true means gameEnterServer never copies the game open_id into sdk_openID, and
        // the open id match check in gameRechargeGoods applies.
        return true;
    }

    @Override
    public void gameLoginSDK() {
        // isEnterServer is cleared before the channel login starts, and then index 6 is reported.
        // The listener reports 7 with the open id on success and 8 with the reason on failure; a
        // cancel reports nothing.
        isEnterServer = false;
        sendUserData(6, "");
        this.gameLoginSDK(new LoginSDKListener() {
            @Override
            public void loginSuccess(String openId) {
                sendUserData(7, openId);
            }

            @Override
            public void loginFail(String reason) {
                sendUserData(8, reason);
            }

            @Override
            public void loginCancel() {

            }
        });
    }

    /**
     * Empty here, so the listener passed by gameLoginSDK() is never called unless a subclass
     * overrides this method.
     */
    @Override
    public void gameLoginSDK(LoginSDKListener callBack) {
    }

    @Override
    public void gameJoinQQGroup() {

    }

    @Override
    public void gameEnterServer(String params) {
        // The flag is set before parsing, so it stays true even when params is not valid JSON.
        // Every key is optional, and numeric values arrive as strings that parseLong or parseInt
        // convert.
        isEnterServer = true;
        try {
            LogUtil.i(TAG, "执行了 gameEnterServer gameRoleParams : " + params);
            JSONObject gameRoleJson = new JSONObject(params);
            /*CHANNEL_KEY ----- 渠道key
            OPEN_ID ---------- 用户open_id
            ROLE_ID ---------- 角色ID
            ROLE_NAME -------- 角色名称
            ROLE_CREATE_TIME - 角色创建时间
            ROLE_NEW --------- 是否是新角色 1是 0否
            ROLE_LV ---------- 角色等级
            ROLE_VIP_LV ------ vip等级
            SERVER_ID -------- 当前选择的服务器ID
            SERVER_NAME ------ 当前选择的服务器名称
            ARMY_GROUP_NAME -- 军团名称
            OWN_GEM ---------- 充值钻石数*/
            if (gameRoleJson.has("CHANNEL_KEY")) {
                roleBean.channel_key = gameRoleJson.getString("CHANNEL_KEY");
            }
            if (gameRoleJson.has("OPEN_ID")) {
                //此OpenID为游戏对外提供的openID
                roleBean.open_id = gameRoleJson.getString("OPEN_ID");
            }
            if (gameRoleJson.has("ROLE_ID")) {
                roleBean.role_id = gameRoleJson.getString("ROLE_ID");
            }
            if (gameRoleJson.has("ROLE_NAME")) {
                roleBean.role_name = gameRoleJson.getString("ROLE_NAME");
            }
            if (gameRoleJson.has("ROLE_CREATE_TIME")) {
                roleBean.role_create_time = Long.parseLong(gameRoleJson.getString("ROLE_CREATE_TIME"));
            }
            if (gameRoleJson.has("ROLE_NEW")) {
                // role_new is true only for the exact string "1"; gameUpdateNickName reads it to
                // decide whether to post the create-role and enter-server messages.
                roleBean.role_new = "1".equals(gameRoleJson.getString("ROLE_NEW"));
            }
            if (gameRoleJson.has("ROLE_LV")) {
                roleBean.role_lv = Integer.parseInt(gameRoleJson.getString("ROLE_LV"));
            }
            if (gameRoleJson.has("ROLE_VIP_LV")) {
                roleBean.role_vip_lv = Integer.parseInt(gameRoleJson.getString("ROLE_VIP_LV"));
            }
            if (gameRoleJson.has("SERVER_ID")) {
                roleBean.server_id = Integer.parseInt(gameRoleJson.getString("SERVER_ID"));
            }
            if (gameRoleJson.has("SERVER_NAME")) {
                roleBean.server_name = gameRoleJson.getString("SERVER_NAME");
            }
            if (gameRoleJson.has("ARMY_GROUP_NAME")) {
                roleBean.army_group_name = gameRoleJson.getString("ARMY_GROUP_NAME");
            }
            if (gameRoleJson.has("OWN_GEM")) {
                roleBean.own_gem = Integer.parseInt(gameRoleJson.getString("OWN_GEM"));
            }
            // && short-circuits, so gameUseSDK() runs only when sdk_openID is empty. In this class
            // it returns true, so the open_id fallback is skipped.
            if (IsEmpty.isEmpty(sdk_openID) && !gameUseSDK()) {
                sdk_openID = roleBean.open_id;
            }
            // game_openID always takes roleBean.open_id, even when OPEN_ID was absent and the
            // field still holds the value from an earlier call.
            game_openID = roleBean.open_id;
            if (!IsEmpty.isEmpty(roleBean.role_name)) {
                // Without a role name no upload is posted here; for a new role, gameUpdateNickName
                // posts 102 once the name arrives.
                handler.sendEmptyMessage(102);
            }
            LogUtil.i(TAG, roleBean.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "进入服务器异常gameEnterServer error");
        }
    }

    @Override
    public void gameRechargeGoods(String params) {
        try {
            LogUtil.i(TAG, "执行了 gameRechargeGoods gamePayParams : " + params);
            JSONObject gamePayJson = new JSONObject(params);
            /*CHANNEL_KEY ----- 渠道key
            OPEN_ID ---------- 用户open_id
            ROLE_ID ---------- 角色ID
            ROLE_NAME -------- 角色名称
            ROLE_LV ---------- 角色等级
            ROLE_VIP_LV ------ vip等级
            SERVER_ID -------- 当前选择的服务器ID
            SERVER_NAME ------ 当前选择的服务器名称
            OWN_GEM ---------- 玩家现有钻石
            STORE_PRICE ------ 商店价格
            STORE_UNIT ------- 商店单位
            STORE_NAME ------- 商店名称
            STORE_ID --------- 商店id
            STORE_TYPE ------- 商店类型
            GET_GOODS -------- 获得商品
            EXTRA_GOODS ------ 额外赠送*/
            if (gamePayJson.has("CHANNEL_KEY")) {
                rolePayBean.channel_key = gamePayJson.getString("CHANNEL_KEY");
            }
            if (gamePayJson.has("OPEN_ID")) {
                rolePayBean.open_id = gamePayJson.getString("OPEN_ID");
            }
            if (gamePayJson.has("ROLE_ID")) {
                rolePayBean.role_id = gamePayJson.getString("ROLE_ID");
            }
            if (gamePayJson.has("ROLE_NAME")) {
                rolePayBean.role_name = gamePayJson.getString("ROLE_NAME");
            }
            if (gamePayJson.has("ROLE_LV")) {
                rolePayBean.role_lv = Integer.parseInt(gamePayJson.getString("ROLE_LV"));
            }
            if (gamePayJson.has("ROLE_VIP_LV")) {
                rolePayBean.role_vip_lv = Integer.parseInt(gamePayJson.getString("ROLE_VIP_LV"));
            }
            if (gamePayJson.has("SERVER_ID")) {
                rolePayBean.server_id = Integer.parseInt(gamePayJson.getString("SERVER_ID"));
            }
            if (gamePayJson.has("SERVER_NAME")) {
                rolePayBean.server_name = gamePayJson.getString("SERVER_NAME");
            }
            if (gamePayJson.has("OWN_GEM")) {
                rolePayBean.own_gem = Integer.parseInt(gamePayJson.getString("OWN_GEM"));
            }
            if (gamePayJson.has("STORE_PRICE")) {
                rolePayBean.store_price = gamePayJson.getString("STORE_PRICE");
            }
            if (gamePayJson.has("STORE_UNIT")) {
                rolePayBean.store_unit = gamePayJson.getString("STORE_UNIT");
            }
            if (gamePayJson.has("STORE_NAME")) {
                rolePayBean.store_name = gamePayJson.getString("STORE_NAME");
            }
            if (gamePayJson.has("STORE_ID")) {
                rolePayBean.store_id = gamePayJson.getString("STORE_ID");
            }
            if (gamePayJson.has("STORE_TYPE")) {
                rolePayBean.store_type = Integer.parseInt(gamePayJson.getString("STORE_TYPE"));
            }
            if (gamePayJson.has("GET_GOODS")) {
                rolePayBean.get_goods = gamePayJson.getString("GET_GOODS");
            }
            if (gamePayJson.has("EXTRA_GOODS")) {
                rolePayBean.extra_goods = gamePayJson.getString("EXTRA_GOODS");
            }
            LogUtil.i(TAG, rolePayBean.toString());
            // A payment needs some open id: when both the login id and the request's OPEN_ID are
            // empty, the toast is shown directly and no order is built.
            if (IsEmpty.isEmpty(sdk_openID) && IsEmpty.isEmpty(rolePayBean.open_id)) {

                MakeText.toast(GameActivity.gameActivity, GetResource.getResourceString(GameActivity.gameActivity, "qile_pay_check_error"));
                return;
            }
            // Falls back to the request's open id for both login fields, so the match check and
            // later reports have an id to use.
            if (IsEmpty.isEmpty(sdk_openID)) {
                sdk_openID = rolePayBean.open_id;
                game_openID = rolePayBean.open_id;
            }
            LogUtil.i(TAG, "支付sdk_openID = " + sdk_openID);
            LogUtil.i(TAG, "支付game_openID = " + game_openID);
            // contains is a substring test, not equality: sdk_openID "123" passes for open_id
            // "abc_123". sdk_openID is non-empty here because of the check above. gameUseSDK() runs
            // only when the test fails.
            if ((!rolePayBean.open_id.contains(sdk_openID)) && gameUseSDK() && !supportUserTransfer())
            {
                handler.sendEmptyMessage(21);
                return;
            }
            // The listener posts to handler instead of calling uploadGameData, so the reports run
            // on the handler's thread whichever thread the pay SDK calls back on. Each message
            // carries this same payOrderBean.
            final PayOrderBean payOrderBean = getPayOrderBean();
            this.paySDK(payOrderBean, new PaySDKListener() {
                @Override
                public void paySDKOpen() {
                    Message msg = new Message();
                    msg.obj = payOrderBean;
                    msg.what = 104;
                    handler.sendMessage(msg);
                }

                @Override
                public void paySDKSuccess() {
                    Message msg = new Message();
                    msg.obj = payOrderBean;
                    msg.what = 105;
                    handler.sendMessage(msg);
                }

                @Override
                public void paySDKFail() {
                    Message msg = new Message();
                    msg.obj = payOrderBean;
                    msg.what = 106;
                    handler.sendMessage(msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "支付异常 gameRechargeGoods error");
            // A request that is not valid JSON shows the same check-failed toast as an open id
            // mismatch.
            handler.sendEmptyMessage(21);
        }
    }

    //空实现
    @Override
    public void gameUserGameData(int gameId) {

    }

    @Override
    public void gameLevelUp(int level) {
        // Level 0 is stored as 1, and every other value, negative ones included, is kept. The
        // upload runs directly on the caller's thread, not through handler.
        roleBean.role_lv = level == 0 ? 1 : level;
        uploadGameData(103, null);
    }

    @Override
    public void gameUpdateNickName(String roleId,String roleName) {
        // roleId is not used. For a new role, 101 is posted before 102, and handler delivers them
        // in that order, so YD receives createRole before enterServer.
        roleBean.role_name = roleName;
        if (roleBean.role_new) {
            handler.sendEmptyMessage(101);
            handler.sendEmptyMessage(102);
        }
    }

    @Override
    public void gameChangeAccount() {
        // An account switch clears the stored login and, if a server was entered, sends the game
        // back to login, exactly as gameReturnLogin does.
        gameReturnLogin();
    }

    @Override
    public void gameInitSuccess() {

    }

    @Override
    public int gamePackageVersionCode() {
        return PackageBean.getInstance(GameActivity.gameActivity).getVersionCode();
    }

    @Override
    public String gamePackageVersionName() {
        return PackageBean.getInstance(GameActivity.gameActivity).getVersionName();
    }

    @Override
    public String gameName() {
        return PackageBean.getInstance(GameActivity.gameActivity).getApkName();
    }

    @Override
    public String gameDevices() {

        // Returns "" if building the JSON throws. NETWORK holds the int code from NetworkState.
        // Each call also sends index 5, which does nothing unless isSendUserData is overridden.
        String devicesJsonStr = "";

        DeviceBean deviceBean = new DeviceBean(GameActivity.gameActivity);
        LogUtil.i(TAG, "设备信息：" + deviceBean.toString());

        //MAC
        String mac = deviceBean.getMac();
        //IMEI
        String deviceID = deviceBean.getDevice_id();
        //网络状态
        int networkState = NetworkState.getNetWorkState(GameActivity.gameActivity);
        //手机品牌
        String phoneBrand = deviceBean.getBrand();
        //手机型号
        String phoneModel = deviceBean.getPhone_model();
        //手机系统版本
        String phoneSystemVersion = deviceBean.getDevice_version();

        JSONObject devicesJson = new JSONObject();
        try {
            devicesJson.put("MAC", mac);
            devicesJson.put("DEVICE_ID", deviceID);
            devicesJson.put("NETWORK", networkState);
            devicesJson.put("PHONE_BRAND", phoneBrand);
            devicesJson.put("PHONE_MODEL", phoneModel);
            devicesJson.put("PHONE_SYSTEM_VERSION", phoneSystemVersion);
            devicesJsonStr = devicesJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "执行了gameDevices ： " + devicesJsonStr);
        sendUserData(5, "");
        return devicesJsonStr;
    }

    @Override
    public void gameControl(String gameControl) {
        try {
            JSONObject gameControlObject = new JSONObject(gameControl);
            //全局控制
            GameControlBean gameControlBean = GameControlBean.getInstance();
            // getString throws for a missing key, so fields are set in order up to the first
            // missing one: without GAME_VERSION, gameChannel is updated while gameVersion and
            // gameServer keep their old values.
            gameControlBean.gameChannel = gameControlObject.getString("CHANNEL_KEY");
            gameControlBean.gameVersion = gameControlObject.getString("GAME_VERSION");
            gameControlBean.gameServer = gameControlObject.getString("SERVER_IP");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "获取gameControl error");
        }
    }

    @Override
    public void gameUpdatePackage(String updatePackageUrl) {
        // An empty URL does nothing; any other value is handed to a new UpdateManger for
        // updatePackage.
        if (!IsEmpty.isEmpty(updatePackageUrl)) {
            //下载apk 更新
            UpdateManger updateManger = new UpdateManger(GameManager.gameActivity);
            updateManger.updatePackage(updatePackageUrl);
        }
    }

    @Override
    public void gameRechargeResultCallback(String orderID) {

    }

    //打开浏览器
    @Override
    public void gameOpenWebView(String url, int x, int y, int width, int height) {
        // The web view is created once and reused by later calls until gameRemoveWebView clears
        // the field.
        if (loadWebView == null) {
            loadWebView = new LoadWebView(GameActivity.gameActivity);
        }

        // Positions arrive in a space 640 units high and are scaled by screen height. On a display
        // 1080 pixels high the scale is 1.6875, so x 100 becomes 168 (168.75 truncated). width and
        // height use compound assignment, which also truncates the float product to int: width 200
        // becomes 337.
        float scale = (float) (ScreenUtil.getInstance(GameActivity.gameActivity).getScreenDisplayHeight() / 640.0);
        x = (int) (x * scale);
        y = (int) (y * scale);
        width *= scale;
        height *= scale;
        LogUtil.i(TAG, "执行了 gameOpenWebView，当前屏幕中 ,locationX = " + x + " ,locationY = " + y+ " ,width = " + width + " ,height = " + height);

        loadWebView.loadWebView(url, x, y, width, height);
    }

    @Override
    public void gameRemoveWebView() {
        // Setting the field to null makes the next gameOpenWebView create a new LoadWebView, and
        // makes dispatchKeyEvent stop routing keys to the old one.
        if(loadWebView != null) {
            loadWebView.cleanWebView();
            loadWebView = null;
        }
    }

    //SDK控制
    //sdk是否支持角色转移
    public boolean supportUserTransfer() {
        // With false, the open id match in gameRechargeGoods stays active. A subclass returning
        // true lets a payment go ahead even when rolePayBean.open_id does not contain sdk_openID.
        return false;
    }

    @Override
    public void gameKeyDown() {
        LogUtil.i(TAG, "执行了 gameKeyDown");
        // dispatchKeyEvent calls this for every key event while no web view is open.
        JsPlatform.gameKeyDown();
    }

    /**
     * consumed is the game's answer to gameKeyDown: 1 means handled. Any other value goes on to
     * exitGame, and only a reported exit success posts 107 for the exit-server report.
     */
    @Override
    public void gameKeyDownConsume(int consumed) {
        //1 已消耗 其他 未消耗
        if (consumed == 1) {
            LogUtil.i(TAG, "执行了返回键消耗了");
        } else {
            LogUtil.i(TAG, "执行了返回键没有消耗");
            this.exitGame(new ExitGameListener() {
                @Override
                public void exitSuccess() {
                    handler.sendEmptyMessage(107);
                }

                @Override
                public void exitCancel() {

                }

                @Override
                public void exitFail() {

                }
            });
        }
    }

    @Override
    public void gameReturnLogin() {
        // Clears all four sdk_* fields and game_openID, then passes the empty values to JsPlatform
        // so its saved login is cleared too. JsPlatform.gameReturnLogin is called only when a
        // server had been entered, and the flag is cleared after it.
        LogUtil.i(TAG, "执行了 gameReturnLogin，isEnterServer = " + isEnterServer);
        sdk_openID = "";
        game_openID = "";
        sdk_token = "";
        sdk_timestamp = "";
        sdk_login_extra = "";
        JsPlatform.gameSaveLoginInfo(sdk_openID, sdk_token, sdk_timestamp, sdk_login_extra);
        if (isEnterServer) {
            JsPlatform.gameReturnLogin();
            isEnterServer = false;
        }
    }

    @Override
    public void gameSaveLoginInfo(String sdkOpenID, String sdkToken, String sdkTimestamp, String sdkExtra) {
        // The order is: store the fields, send the game back to login if a server was entered,
        // save the login in JsPlatform, then post 100. isEnterServer is cleared before 100 is
        // handled, which lets the YD login/register report in case 100 run. An empty sdk_openID
        // stores the values but posts nothing.
        LogUtil.i(TAG, "登录sdkOpenID = " + sdkOpenID + " ,sdkTimestamp = " + sdkTimestamp + " ,sdkExtra = " + sdkExtra);
        LogUtil.i(TAG, "执行了gameSaveLoginInfo，isEnterServer = " + isEnterServer);
        sdk_openID = sdkOpenID;
        sdk_token = sdkToken;
        sdk_timestamp = sdkTimestamp;
        sdk_login_extra = sdkExtra;
        if (isEnterServer) {
            JsPlatform.gameReturnLogin();
            isEnterServer = false;
        }
        JsPlatform.gameSaveLoginInfo(sdk_openID, sdk_token, sdk_timestamp, sdk_login_extra);
        if (!IsEmpty.isEmpty(sdk_openID)) {
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    public void gameAntiAddiction(String useSDKCheckIDCard, String birthday, String sdkUid) {
        //防沉迷
        LogUtil.i(TAG, "执行了 gameAntiAddiction，useSDKCheckIDCard = " + useSDKCheckIDCard + " ,birthday = " + birthday + " ,sdkUid = " + sdkUid);
        // The arguments go to JsPlatform unchanged; nothing is kept in this class.
        JsPlatform.gameAntiAddiction(useSDKCheckIDCard, birthday, sdkUid);
    }

    @Override
    public void gameShowUserAgreementView() {
        //显示用户协议界面
        LogUtil.i(TAG, "执行了 gameShowUserAgreementView");
        JsPlatform.gameShowUserAgreementView();
    }

    @Override
    public void gameUserAgreement(int userAgreement) {
        //选择用户协议结果
    }

    //以上是SDK控制 用户协议

    @Override
    public void exitGame(ExitGameListener callback) {

    }

    //推送
    @Override
    public void gamePushNotification(int control) {
        // control is stored in PushContent before acting on it: 0 unregisters the alarm receiver,
        // 1 registers it, and any other value is only stored.
        PushContent.control = control;
        if (control == 0) {
            AlarmReceiver.destoryRegisterReceiver(GameActivity.gameActivity.getApplicationContext());
        } else if (control == 1) {
            AlarmReceiver.registAlarmReceiver(GameActivity.gameActivity.getApplicationContext());
        }
    }

    @Override
    public void gamePlatformExit() {
        // System.exit(0) ends the whole process right after finish() is requested, so no code
        // after this call runs.
        GameManager.gameActivity.finish();
        System.exit(0);
    }

    @Override
    public boolean showPermissionsView() {
        return true;
    }

    //以下是Activity 生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sends index 1, which, like every sendUserData call here, does nothing while
        // isSendUserData returns false.
        sendUserData(1, "");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        // Uses the same key and sign test as init, so DCTrackingAgent receives resume only when
        // init set it up; onPause below does the same for pause.
        if (!IsEmpty.isEmpty(ConfigPublic.app_dataeye_Sign)
                && !IsEmpty.isEmpty(ConfigPublic.app_dataeye_key)) {
            DCTrackingAgent.resume(GameActivity.gameActivity);
        }
    }

    @Override
    public void onPause() {
        if (!IsEmpty.isEmpty(ConfigPublic.app_dataeye_Sign)
                && !IsEmpty.isEmpty(ConfigPublic.app_dataeye_key)) {
            DCTrackingAgent.pause(GameActivity.gameActivity);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void finish() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // While a web view is open, every key event goes to it. Otherwise every event, down or up
        // and of any key code, calls gameKeyDown and is not consumed.
        if (loadWebView != null && loadWebView.isOpen()) {

            // The web view's onKeyDown result decides whether the event counts as consumed.
            return loadWebView.onKeyDown(event.getKeyCode(), event);

        } else {
            gameKeyDown();
            return false;
        }
    }
}
