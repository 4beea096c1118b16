/*
 * Sends device events to the server: a one-time activation upload, a login upload carrying the
 * open id, and a one-time upload per role and server pair. getInstance creates the single instance
 * once and init then reads IMEI, device id, MAC and channel into static fields that every later
 * request uses. mContext is replaced on every getInstance call. Requests run on a cached thread
 * pool, and flags in SharedPreferences record what was already sent so later calls skip it.
 * Several event methods have empty bodies.
 */
package com.zalrilin.qile.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.sdk.GameManager;
import com.zalrilin.qile.util.IsEmpty;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadUserData {
    private static final String TAG = "UploadUserData";

    private static UploadUserData uploadUserData;
    public static Context mContext;
    private static String imei;
    private static String device_id;
    private static String mac;
    private static String channel;

    private UploadUserData() {

    }

    /**
     * mContext is set before the null check, so the first call's context feeds init; later calls
     * only swap the context used for requests and preferences.
     */
    public static UploadUserData getInstance(Context context) {
        mContext = context;
        if (uploadUserData == null) {
            synchronized (UploadUserData.class) {
                if (uploadUserData == null) {
                    uploadUserData = new UploadUserData();
                    init();
                }
            }
        }
        return uploadUserData;
    }

    /**
     * Public, so calling it again re-reads the device fields from the current mContext.
     */
    public static void init() {
        DeviceBean deviceBean = new DeviceBean(mContext);
        imei = deviceBean.getImei();
        device_id = deviceBean.getDevice_id();
        mac = deviceBean.getMac();
        channel = GameManager.channel_key();
        LogUtil.i(TAG, "上传用户数据imei = " + imei + " ,device_id = " + device_id + " ,mac = " + mac + " ,channel = " + channel);
    }

    public void firstEnter() {
        // The flag is written only after the request returns, so a second call made while the
        // first is still running sends again.
        if (!getFirstEnterPreferences()) {
            ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (!IsEmpty.isEmpty(HttpURL.UPLOAD_USER_DATE)) {
                        // Activation sends an empty string in the open-id slot; loginSuccess fills
                        // the same slot, so one URL template serves both.
                        String url = String.format(HttpURL.UPLOAD_USER_DATE, channel, imei, device_id, mac, "");
                        String result = new HttpManager(mContext).httpGET(url);
                        LogUtil.i(TAG, "上传激活结果 : " + result);

                        // Set whatever the response was, so an empty or failed result is not
                        // retried; with an empty URL the flag is never set.
                        setFirstEnterPreferences();
                    }
                }
            });
        }
    }

    public void loginSuccess(final String openId) {
        // An empty open id sends nothing.
        if (!IsEmpty.isEmpty(openId)) {
            ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (!IsEmpty.isEmpty(HttpURL.UPLOAD_USER_DATE)) {
                        String url = String.format(HttpURL.UPLOAD_USER_DATE, channel, imei, device_id, mac, openId);
                        String result = new HttpManager(mContext).httpGET(url);
                        LogUtil.i(TAG, "上传登录结果 : " + result);
                    }
                }
            });
        }
    }

    public void openGame() {

    }

    public void openPay() {

    }

    public void paySuccess() {

    }

    public void createRole(String roleId, String serverId) {

    }

    public void enterServer(final String roleID, final String serverID) {
        if (IsEmpty.isEmpty(roleID) || IsEmpty.isEmpty(serverID)) {
            LogUtil.i(TAG, "上传设备角色服务器为空 ");
        } else {
            // Uploads at most once per role and server pair. The file name joins the two ids with
            // "_", so "1"/"23" ("1_23") and "12"/"3" ("12_3") keep separate flags.
            if (getEnterServerPreferences(roleID, serverID)) {
                LogUtil.i(TAG, "已经上传设备角色服务器，不用重复上传 ");
            } else {
                ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Form fields pid, server_id and deviceid are encoded by
                        // HttpManager.getParams and posted to UPLOAD_USER_SERVER.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("pid", roleID);
                        map.put("server_id", serverID);
                        map.put("deviceid", device_id);
                        String params = HttpManager.getParams(map);
                        LogUtil.i(TAG, "上传params = " + params);
                        String result = new HttpManager(mContext).httpPost(HttpURL.UPLOAD_USER_SERVER, params, "");
                        LogUtil.i(TAG, "enterServer上传" + "pid = " + roleID + " ,server_id = " + serverID + " ,deviceid = " + device_id + " ,上传结果 = " + result);

                        // Written after the post whatever its result, so this pair is not sent
                        // again even if the post failed.
                        setEnterServerPreferences(roleID, serverID);
                    }
                });
            }
        }
    }

    /**
     * commit writes synchronously; it is reached from the worker thread in firstEnter.
     */
    public void setFirstEnterPreferences() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("firstEnter", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("firstEnter", true);
        editor.commit();
    }

    /**
     * Returns false until setFirstEnterPreferences has run.
     */
    public boolean getFirstEnterPreferences() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("firstEnter", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("firstEnter", false);
    }

    /**
     * Each pair gets its own preferences file named roleID_serverID, holding the single key
     * "isUpload".
     */
    public void setEnterServerPreferences(String roleID, String serverID) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(roleID + "_" + serverID, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isUpload", true);
        editor.commit();
    }

    public boolean getEnterServerPreferences(String roleID, String serverID) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(roleID + "_" + serverID, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isUpload", false);
    }

    public void extra() {

    }
}
