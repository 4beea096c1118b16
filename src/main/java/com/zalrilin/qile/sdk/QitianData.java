/*
 * Each public method names one event, builds its fields into a fresh map and passes it to send,
 * which adds event, gid and qid, then on a pool thread adds device_id and posts the form to the
 * Qitian report URL. Role and pay events share field builders, so createRole and levelUp send the
 * same fields under different event names, as do paySuccess and payFail. Replies are only logged;
 * nothing is returned or retried.
 */
package com.zalrilin.qile.sdk;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PayOrderBean;
import com.zalrilin.qile.bean.RoleBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports game events to Qitian. Every report carries event, gid, qid and device_id; callers
 * check that AsPlatformSDK.app_gid and app_qid are set.
 */
public class QitianData {
    private static final String TAG = "QitianData";

    public static void init() {
        // init carries only the fields that send itself adds.
        send("init", new HashMap<String, String>());
    }

    public static void login(String openId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("openid", openId);
        send("login", map);
    }

    public static void createRole(RoleBean roleBean) {
        send("createRole", roleParams(roleBean));
    }

    public static void updateLevel(RoleBean roleBean) {
        send("levelUp", roleParams(roleBean));
    }

    public static void paySuccess(PayOrderBean payOrderBean) {
        send("paySuccess", payParams(payOrderBean));
    }

    public static void payFail(PayOrderBean payOrderBean) {
        send("payFail", payParams(payOrderBean));
    }

    private static Map<String, String> roleParams(RoleBean roleBean) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("role_id", roleBean.role_id);
        map.put("role_name", roleBean.role_name);
        // Numbers become text with + "", for example level 12 is sent as "12".
        map.put("role_lv", roleBean.role_lv + "");
        map.put("server_id", roleBean.server_id + "");
        map.put("server_name", roleBean.server_name);
        return map;
    }

    private static Map<String, String> payParams(PayOrderBean payOrderBean) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pay_order", payOrderBean.pay_order);
        map.put("store_price", payOrderBean.store_price);
        map.put("store_name", payOrderBean.store_name);
        map.put("role_id", payOrderBean.role_id);
        map.put("server_id", payOrderBean.server_id + "");
        return map;
    }

    /**
     * The fields are read now, on the caller's thread; the post runs on a pool thread.
     */
    private static void send(final String event, final Map<String, String> map) {
        // The map is filled in place and then shared with the pool task, so each call must hand
        // over a new map, as every builder here does.
        map.put("event", event);
        map.put("gid", AsPlatformSDK.app_gid);
        map.put("qid", AsPlatformSDK.app_qid);
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The device id is added on the pool thread, and GameActivity.gameActivity serves
                // as the context for both it and the request.
                map.put("device_id", new DeviceBean(GameActivity.gameActivity).getDevice_id());
                String params = HttpManager.getParams(map);
                String result = new HttpManager(GameActivity.gameActivity).httpPost(HttpURL.QITIAN_DATA, params, "");
                LogUtil.i(TAG, "Qitian数据上报 " + event + " ,params = " + params + " ,上报结果 = " + result);
            }
        });
    }
}
