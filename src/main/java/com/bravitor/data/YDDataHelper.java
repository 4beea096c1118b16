/*
 * Reports activation, login, registration, role, order and payment events to remote endpoints,
 * signing each request with the key given to init. init checks its arguments, stores appid, key
 * and channel in static fields, builds a main-looper Handler, initializes preferences, builds the
 * ext JSON and calls getTrackId. getTrackId may read an install record from an app-market content
 * provider, which can rewrite the channel id and callback, and then posts message 4. Message 4
 * runs getChannelId; its response may replace the channel again, and it then posts message 1, the
 * activation report. All methods share static state: the ext JSON, the channel id, and the user
 * ids that onEventLogin stores for the role and order reports.
 */
package com.bravitor.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.net.HttpResponse;
import com.bravitor.net.HttpResponseHandler;
import com.bravitor.util.PackageUtils;
import com.bravitor.util.PreferenceUtils;
import com.bravitor.util.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so one configuration serves the whole process, and a second init call
 * replaces the appid, key, channel, handler and ext text. The deprecation warning is suppressed
 * for the one-argument URLEncoder.encode calls, which use the platform default charset.
 */
@SuppressWarnings("deprecation")
public class YDDataHelper {

    /**
     * appid
     */
    private static String appid;

    /**
     * appKey
     */
    private static String openKey;

    /**
     * simpleCode
     */
    public static String simpleCode;

    /**
     * channelId
     */
    public static String sdkChannelId;

    /**
     * JSON text sent as the ext parameter with every report. init replaces it with
     * PackageUtils.buildExt, and updateExtInfo then adds oaid, channelId and callback. Text that
     * does not parse as a JSON object is left unchanged.
     */
    private static String ExtInfo = "";

    private static String userName = "";

    /**
     * Shared response handler for the activation, login, register and role reports. It only logs
     * the outcome: on statusCode 200 it logs the message field, otherwise it logs the message as
     * an error. Parse errors are caught and logged, so a malformed body never reaches the caller.
     */
    @SuppressLint("HandlerLeak")
    private static HttpResponseHandler initSDKListener = new HttpResponseHandler() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String responseBody) {

            try {

                JSONObject jsonObject = new JSONObject(responseBody);
                // getInt throws when statusCode is missing or not numeric, and the catch below
                // logs it.
                int code = jsonObject.getInt("statusCode");

                if (code == 200) {

                    String message = jsonObject.getString("message");
                    Log.e("hz", "message:" + message);

                } else {

                    String errString = jsonObject.getString("message");
                    Log.e("hz", "errString:" + errString);
                }

            } catch (Exception e) {

                Log.e("hz", "YDData error, caused by " + (e != null ? e.getMessage() : ""));
            }


        }

        @Override
        public void onFailure(int code) {
            // Receives the failure code from HttpResponse; no retry is made.
            Log.e("hz", "YDData errorCode:" + code);
        }
    };

    /**
     * Filled by a successful onEventLogin response. Role and order reports sent before that carry
     * empty openId and uid values.
     */
    private static String ydOpenId = "";
    private static String ydUid = "";
    private static String ydUserName = "";
    /**
     * Set from the track-id record in getTrackId; updateExtInfo copies it into the ext JSON.
     */
    private static String callback = "";
    /**
     * Only copied into the ext JSON when updateExtInfo next runs, so setting it after a request
     * has been built does not change that request.
     */
    private static String oaid = "";
    /**
     * Created by init on the main looper and null before init. Message codes: 1 activation, 2
     * login, 3 register, 4 channel lookup.
     */
    private static Handler handler;

    public static String getOaid() {
        return oaid;
    }


    /**
     * Does not rewrite ExtInfo; the new value reaches requests through the updateExtInfo call at
     * the start of each handler message.
     */
    public static void setOaid(String oaid) {
        YDDataHelper.oaid = oaid;
    }

    /**
     * Parses the current ext text, overwrites the oaid, channelId and callback keys with the
     * current static values, and serializes it back. Each handler case calls this first, so every
     * request carries the channel as it stands at send time, including changes made by getTrackId
     * or getChannelId.
     */
    public static void updateExtInfo() {

        try {
            JSONObject jsonObject = new JSONObject(ExtInfo);
            jsonObject.put("oaid", oaid);
            jsonObject.put("channelId", sdkChannelId);
            jsonObject.put("callback", callback);
            ExtInfo = jsonObject.toString();
        } catch (JSONException e) {
            Log.e("hz", "getExtInfo parse ext info error!");
        }

    }

    /**
     * Runs on the caller's thread during init. Channels outside the checked prefix skip the lookup
     * and go straight to message 4; otherwise it queries the provider, may derive a new channel id
     * and callback from the record, and posts message 4.
     */
    private static void getTrackId(final Context context) {

        if (!sdkChannelId.startsWith("HUAWEI")) {

            Log.e("hz", "return sdkChannelId.startsWith:" + sdkChannelId);
            handler.sendEmptyMessage(4);

        } else {

            String resultInfo = null;

            // The package name goes in as the selection argument, so the provider answers for this
            // app's own install record.
            Uri uri = Uri.parse("content://com.huawei.appmarket" + ".commondata/item/5");

            Cursor cursor = null;

            try {

                ContentResolver resolver = context.getContentResolver();

                String packageName = PackageUtils.getPackageName(context);

                String[] packages = new String[]{
                        packageName
                };

                cursor = resolver.query(uri, null, null, packages, null);

                if (cursor != null) {

                    // The return value of moveToFirst is ignored; if there is no row, the
                    // getString calls throw and the catch below posts message 4.
                    cursor.moveToFirst();

                    Log.e("hz", "packageName= " + packages);

                    // At least five columns are needed because index 4, the track id, is read.
                    // Columns 1 to 3 are only logged.
                    if (cursor.getColumnCount() > 4) {

                        Log.e("hz", "enter AppGallery time = " + cursor.getString(1));

                        Log.e("hz", "installed time = " + cursor.getString(2));

                        Log.e("hz", "download time = " + cursor.getString(3));

                        Log.e("hz", "track id = " + cursor.getString(4));

                        resultInfo = cursor.getString(4);

                    } else {
                        Log.e("hz", "AppGallery not support");
                    }

                } else {
                    Log.e("hz", "cursor == null");
                    Log.e("hz", "trackId = " + resultInfo);
                }
            } catch (Exception e) {

                // Posts message 4 and returns at once, so the send after the finally block does
                // not run a second time; the finally block still closes the cursor.
                handler.sendEmptyMessage(4);
                return;

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }

            // Every path out of this method sends message 4 once, so the channel lookup and the
            // later activation still run when no track id is found.
            if (!TextUtils.isEmpty(resultInfo)) {

                try {

                    // The track id is JSON text. getString throws on a missing channel, taskid or
                    // subTaskId key, and the get calls in the logs throw on a missing key too; in
                    // those cases the catch posts message 4 and the channel stays unchanged.
                    JSONObject jsonObject = new JSONObject(resultInfo);
                    Log.e("hz", "json channel id = " + jsonObject.getString("channel"));
                    Log.e("hz", "json callback = " + jsonObject.get("callback"));
                    Log.e("hz", "json taskid = " + jsonObject.get("taskid"));
                    Log.e("hz", "json subTaskId = " + jsonObject.get("subTaskId"));
                    Log.e("hz", "json RTAID = " + jsonObject.get("RTAID"));

                    String channel = jsonObject.getString("channel");
                    String taskId = jsonObject.getString("taskid");
                    String subTaskId = jsonObject.getString("subTaskId");

                    // Priority is subTaskId, then taskid, then channel. Example: subTaskId "" and
                    // taskid "77" give the fixed prefix plus "77". The new id is also stored under
                    // the media_channel preference. If all three are empty, the channel from init
                    // is kept.
                    if (!TextUtils.isEmpty(subTaskId)) {
                        sdkChannelId = "HUAWEI_OCPX_" + subTaskId;
                        Log.e("hz", "media_channel subTaskId = " + sdkChannelId);
                        PreferenceUtils.setPrefString("media_channel", sdkChannelId);
                    } else if (!TextUtils.isEmpty(taskId)) {
                        sdkChannelId = "HUAWEI_OCPX_" + taskId;
                        Log.e("hz", "media_channel taskid = " + sdkChannelId);
                        PreferenceUtils.setPrefString("media_channel", sdkChannelId);
                    } else if (!TextUtils.isEmpty(channel)) {
                        sdkChannelId = "HUAWEI_OCPX_" + channel;
                        Log.e("hz", "media_channel itgSctChannel = " + sdkChannelId);
                        PreferenceUtils.setPrefString("media_channel", sdkChannelId);
                    }

                    // Concatenating with "" turns any JSON value into text; a JSON null becomes
                    // "null", which is not empty and so also gets the suffix.
                    callback = jsonObject.get("callback") + "";
                    if (!TextUtils.isEmpty(callback)) {
                        callback = callback + "_10911621";
                    }
                    Log.e("hz", "callback = " + callback);

                    handler.sendEmptyMessage(4);

                } catch (JSONException e) {
                    handler.sendEmptyMessage(4);
                }

            } else {
                handler.sendEmptyMessage(4);
            }
        }
    }


    /**
     * Each check returns before any state is set, so a failed call leaves the handler null, and
     * the later event methods that use it fail or return early.
     */
    public static void init(final Context context, String appid,
                            String openKey, final YDChannel channelId) {

        if (context == null) {

            Log.e("hz", "YDData初始化失败，init方法的context参数不能为null");
            return;

        } else if (TextUtils.isEmpty(appid)) {

            Log.e("hz", "YDData初始化失败，init方法的appId参数不能为空");
            return;

        } else if (TextUtils.isEmpty(openKey)) {

            Log.e("hz", "YDData初始化失败，init方法的appKey参数不能为空");
            return;
        }

        YDDataHelper.appid = appid;
        YDDataHelper.openKey = openKey;

        // The channel text comes from the enum's toString, and it serves both as the simple code
        // and as the starting channel id.
        simpleCode = channelId + "";
        sdkChannelId = channelId + "";

        // The handler is bound to the main looper, so every report triggered through it is built
        // on the main thread, whichever thread posted the message.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:

                        // Refreshes ext first so the signature and body use the latest oaid,
                        // channel and callback.
                        updateExtInfo();
                        try {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("appID", YDDataHelper.appid);

                            // Activation sends an empty JSON body. The signature is computed over
                            // the raw appid, json, ext and key, and only afterwards are the three
                            // values URL-encoded with YDConfig.ENCODE, so signing must come before
                            // encoding.
                            String json = "{}";
                            String sign = SignUtils.getSign(YDDataHelper.appid, json, ExtInfo, YDDataHelper.openKey);
                            String url = YDConfig.ACTIVE;

                            map.put("json", URLEncoder.encode(json, YDConfig.ENCODE));
                            map.put("ext", URLEncoder.encode(ExtInfo, YDConfig.ENCODE));
                            map.put("sign", URLEncoder.encode(sign, YDConfig.ENCODE));
                            String info = PackageUtils.mapToString(map);
                            Log.e("hz", "Device info: " + info);
                            Log.e("hz", "ACTIVE");
                            HttpResponse.sendHttpRequest(url, info, initSDKListener);

                        } catch (Exception e) {
                            Log.e("hz", "active error!");
                        }
                        break;
                    //登陆
                    case 2:

                        updateExtInfo();
                        try {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("appID", YDDataHelper.appid);
                            map.put("channelId", sdkChannelId);
                            // msg.obj must be non-null; a null openId throws here, and the catch
                            // below logs it without sending.
                            map.put("openId", msg.obj.toString());
                            map.put("userName", userName);
                            map.put("ext", ExtInfo);

                            String info = PackageUtils.mapToString(map);
                            // Unlike case 1, the map values here go in unencoded, and getSign16
                            // signs exactly the info string that is sent. Only the signature is
                            // URL-encoded before it is appended.
                            String sign = URLEncoder.encode(SignUtils.getSign16(info, YDDataHelper.openKey));
                            String url = YDConfig.LOGIN;

                            Log.e("hz", "LOGIN");
                            HttpResponse.sendHttpRequest(url, info + "&sign=" + sign, initSDKListener);

                        } catch (Exception e) {
                            Log.e("hz", "login error!");
                        }

                        break;
                    //注册
                    case 3:

                        updateExtInfo();
                        try {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("appID", YDDataHelper.appid);
                            map.put("channelId", sdkChannelId);
                            map.put("openId", msg.obj.toString());
                            map.put("userName", userName);
                            map.put("ext", ExtInfo);

                            String info = PackageUtils.mapToString(map);
                            String sign = URLEncoder.encode(SignUtils.getSign16(info, YDDataHelper.openKey));
                            String url = YDConfig.REGISTER;

                            Log.e("hz", "REGISTER");
                            HttpResponse.sendHttpRequest(url, info + "&sign=" + sign, initSDKListener);

                        } catch (Exception e) {
                            Log.e("hz", "regist error!");
                        }

                        break;
                    // Reached from every path out of getTrackId; it starts the channel lookup,
                    // which in turn posts the activation message.
                    case 4:

                        updateExtInfo();
                        getChannelId(YDDataHelper.appid, YDDataHelper.openKey);
                        break;
                    default:
                        break;
                }
            }
        };

        // 初始化SP
        PreferenceUtils.initPreferenceUtils(context);

        // Built after the handler exists and before getTrackId, so the track-id lookup and message
        // 4 merge their values into this fresh ext text.
        YDDataHelper.ExtInfo = PackageUtils.buildExt(context);

        // Must come after preferences are initialized, because getTrackId may write the
        // media_channel preference.
        getTrackId(context);
    }


    /**
     * Same sequence as the enum overload, except that the channel string is stored as given and
     * preferences are initialized before the handler is built.
     */
    public static void init(final Context context, String appid, String openKey, String channelId) {

        if (context == null) {

            Log.e("hz", "YDData初始化失败，init方法的context参数不能为null");
            return;

        } else if (TextUtils.isEmpty(appid)) {

            Log.e("hz", "YDData初始化失败，init方法的appId参数不能为空");
            return;

        } else if (TextUtils.isEmpty(openKey)) {

            Log.e("hz", "YDData初始化失败，init方法的appKey参数不能为空");
            return;
        }

        YDDataHelper.appid = appid;
        YDDataHelper.openKey = openKey;
        YDDataHelper.simpleCode = channelId;
        YDDataHelper.sdkChannelId = channelId;

        // 初始化SP
        PreferenceUtils.initPreferenceUtils(context);

        // Handles the same message codes in the same way as the handler in the enum overload.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:

                        updateExtInfo();
                        try {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("appID", YDDataHelper.appid);

                            String json = "{}";
                            String sign = SignUtils.getSign(YDDataHelper.appid, json, ExtInfo, YDDataHelper.openKey);
                            String url = YDConfig.ACTIVE;

                            map.put("json", URLEncoder.encode(json, YDConfig.ENCODE));
                            map.put("ext", URLEncoder.encode(ExtInfo, YDConfig.ENCODE));
                            map.put("sign", URLEncoder.encode(sign, YDConfig.ENCODE));

                            String info = PackageUtils.mapToString(map);

                            Log.e("hz", "ACTIVE");
                            HttpResponse.sendHttpRequest(url, info, initSDKListener);

                        } catch (Exception e) {
                            Log.e("hz", "active error!");
                        }
                        break;
                    case 2:

                        updateExtInfo();
                        try {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("appID", YDDataHelper.appid);
                            map.put("channelId", sdkChannelId);
                            map.put("openId", msg.obj.toString());
                            map.put("userName", userName);
                            map.put("ext", ExtInfo);

                            String info = PackageUtils.mapToString(map);
                            String sign = URLEncoder.encode(SignUtils.getSign16(info, YDDataHelper.openKey));
                            String url = YDConfig.LOGIN;

                            Log.e("hz", "LOGIN");
                            HttpResponse.sendHttpRequest(url, info + "&sign=" + sign, initSDKListener);

                        } catch (Exception e) {
                            Log.e("hz", "login error!");
                        }

                        break;
                    case 3:

                        updateExtInfo();
                        try {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("appID", YDDataHelper.appid);
                            map.put("channelId", sdkChannelId);
                            map.put("openId", msg.obj.toString());
                            map.put("userName", userName);
                            map.put("ext", ExtInfo);

                            String info = PackageUtils.mapToString(map);
                            String sign = URLEncoder.encode(SignUtils.getSign16(info, YDDataHelper.openKey));
                            String url = YDConfig.REGISTER;

                            Log.e("hz", "REGISTER");
                            HttpResponse.sendHttpRequest(url, info + "&sign=" + sign, initSDKListener);

                        } catch (Exception e) {
                            Log.e("hz", "regist error!");
                        }

                        break;
                    case 4:

                        updateExtInfo();
                        getChannelId(YDDataHelper.appid, YDDataHelper.openKey);
                        break;
                    default:
                        break;
                }
            }
        };

        // Rebuilt after the handler is created, so the message 4 posted by getTrackId refreshes
        // this new text.
        ExtInfo = PackageUtils.buildExt(context);

        // Starts the chain that ends with the channel lookup and the activation report.
        getTrackId(context);
    }

    /**
     * Signs appID and ext with getSign16 and posts them. On statusCode 200 with a non-empty
     * content.channelId, the channel is replaced and saved under media_channel. After any success
     * callback, even one whose body fails to parse, message 1 is posted; onFailure posts nothing,
     * so no activation follows a failed lookup.
     */
    @SuppressLint("HandlerLeak")
    @SuppressWarnings("rawtypes")
    public static void getChannelId(String appId, String openKey) {

        Map<String, String> authParam = new HashMap<String, String>();
        authParam.put("appID", appId);
        authParam.put("ext", ExtInfo);

        String parameter = PackageUtils.mapToString(authParam);
        String sign = SignUtils.getSign16(parameter, openKey);
        String encodeSign = URLEncoder.encode(sign);
        String url = YDConfig.GETCHANNEL;

        Log.e("hz", "getChannelId:" + PackageUtils.mapToString(authParam));
        Log.e("hz", "sign:" + encodeSign);

        HttpResponse.sendHttpRequest(url, PackageUtils.mapToString(authParam) + "&sign=" + encodeSign,

                new HttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String responseBody) {

                        String content;
                        Log.e("hz", "response:" + responseBody);

                        try {

                            JSONObject authObj = new JSONObject(responseBody);

                            int code = authObj.getInt("statusCode");

                            if (code == 200) {

                                // getJSONObject throws when content is missing, and the catch
                                // keeps the current channel.
                                content = authObj.getJSONObject("content").getString("channelId");

                                if (!TextUtils.isEmpty(content)) {
                                    sdkChannelId = content;
                                    PreferenceUtils.setPrefString("media_channel", content);
                                }
                            }

                        } catch (Exception e) {
                            Log.e("hz", "GETCHANNEL failure, caused by " + (e != null ? e.getMessage() : ""));
                        }

                        // Posting through the handler moves the activation onto the main looper,
                        // whichever thread delivers this callback.
                        Message msg = Message.obtain();
                        msg.what = 1;

                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int code) {
                        Log.e("hz", "GETCHANNEL errorCode:" + code);
                    }
                });
    }


    /**
     * 上报角色信息
     *
     * @param uid
     * @param userInfo
     */
    public static void onEventUpdateRole(String uid, String userInfo) {

        // The raw text is saved before parsing, so onEventPaySubmit can read zone and role even
        // when this report returns early or fails.
        PreferenceUtils.setPrefString("role_info", userInfo);
        Log.e("hz", "uid:" + uid);
        Log.e("hz", "userInfo:" + userInfo);

        try {

            JSONObject jsonObject = new JSONObject(userInfo);

            int actionType = -1;
            String actionStr = jsonObject.getString("type");

            // Only these three types are reported: createRole maps to 1, enterServer to 0, levelUp
            // to 2. Any other type returns without sending.
            if (actionStr.equals("createRole")) {//创建角色
                actionType = 1;
            } else if (actionStr.equals("enterServer")) {//进入游戏
                actionType = 0;
            } else if (actionStr.equals("levelUp")) {//等级提升
                actionType = 2;
            } else {
                return;
            }

            int gender;
            String genderStr = jsonObject.getString("gender");

            // Male maps to 1, female to 2, and any other text to 0.
            if (genderStr.equals("男")) {
                gender = 1;
            } else if (genderStr.equals("女")) {
                gender = 2;
            } else {
                gender = 0;
            }

            Map<String, Object> creatRoleMap = new HashMap<String, Object>();

            creatRoleMap.put("actionType", actionType);
            creatRoleMap.put("appID", appid);
            creatRoleMap.put("openId", ydOpenId);
            creatRoleMap.put("uid", ydUid);
            // getInt and getString throw when zoneid, zonename, roleid, rolename, rolelevel or vip
            // is missing, and the catch below logs the error with nothing sent.
            creatRoleMap.put("zoneId", jsonObject.getInt("zoneid"));
            creatRoleMap.put("zoneName", jsonObject.getString("zonename"));
            creatRoleMap.put("roleId", jsonObject.getString("roleid"));
            creatRoleMap.put("roleName", jsonObject.getString("rolename"));
            creatRoleMap.put("roleLevel", jsonObject.getInt("rolelevel"));
            creatRoleMap.put("vipLevel", jsonObject.getInt("vip"));
            creatRoleMap.put("gender", gender);

            // A supplied rolecreatetime wins. Without it, createRole uses the current time in
            // milliseconds, and the other two types omit the field.
            if (jsonObject.has("rolecreatetime")) {
                creatRoleMap.put("createRoleTimestamp", jsonObject.getLong("rolecreatetime"));
            } else if (actionType == 1) {
                creatRoleMap.put("createRoleTimestamp", System.currentTimeMillis());
            }

            creatRoleMap.put("channelId", sdkChannelId);
            creatRoleMap.put("ext", ExtInfo);

            String info = PackageUtils.mapToString(creatRoleMap);
            String sign = URLEncoder.encode(SignUtils.getSign16(info, openKey));

            creatRoleMap.put("zoneName", URLEncoder.encode(creatRoleMap.get("zoneName").toString(), YDConfig.ENCODE));
            creatRoleMap.put("roleName", URLEncoder.encode(creatRoleMap.get("roleName").toString(), YDConfig.ENCODE));

            Log.e("hz", "CREATE_ROLE:" + PackageUtils.mapToString(creatRoleMap));

            HttpResponse.sendHttpRequest(YDConfig.CREATE_ROLE, PackageUtils.mapToString(creatRoleMap) + "&sign=" + sign, initSDKListener);

        } catch (Exception e) {
            Log.e("hz", "createRole error!");
        }
    }


    /**
     * 上报用户登录认证
     *
     * @param openUserId
     */
    @SuppressLint("HandlerLeak")
    @SuppressWarnings("rawtypes")
    public static void onEventLogin(String openUserId) {

        // The nickname is always empty, and the same openUserId is sent as both openUserId and
        // unionId. If building the body throws, content stays empty and the request is still sent.
        String url = YDConfig.ACTIONG_REPORTLOGIN;

        String nickName = "";

        Map<String, String> loginMap = new HashMap<String, String>();

        String content = "";

        try {

            loginMap.put("appID", appid);
            loginMap.put("ext", ExtInfo);
            loginMap.put("nickName", nickName);
            loginMap.put("simpleCode", simpleCode);
            loginMap.put("openUserId", openUserId);
            loginMap.put("unionId", openUserId);
            loginMap.put("channelId", sdkChannelId);

            String sign = SignUtils.getSign16(PackageUtils.mapToString(loginMap), openKey);
            String encodeSign = URLEncoder.encode(sign);

            content = PackageUtils.mapToString(loginMap) + "&sign=" + encodeSign;

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("hz", "content : " + content);

        HttpResponse.sendHttpRequest(url, content, new HttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseBody) {

                Log.e("hz", "response : " + responseBody);

                try {

                    JSONObject authObj = new JSONObject(responseBody);

                    int code = authObj.getInt("statusCode");

                    if (code == 200) {

                        JSONObject contentObj = authObj.getJSONObject("content");

                        // These ids feed later role and order reports. If a key is missing,
                        // getString throws after the earlier assignments, so for example ydUid can
                        // be updated while ydOpenId keeps its old value.
                        ydUid = contentObj.getString("uid");
                        ydUserName = contentObj.getString("userName");
                        ydOpenId = contentObj.getString("openId");
                        // A channelId in the answer is not applied.

                    } else {
                        String errString = authObj.getString("message");
                        Log.e("hz", "errString:" + errString);
                    }

                } catch (Exception e) {
                    Log.e("hz", "YDData error, caused by " + (e != null ? e.getMessage() : ""));
                }
            }

            // Failures are ignored, and the stored ids keep their previous values.
            public void onFailure(int errorCode) {
            }
        });
    }

    /**
     * 上报订单信息
     *
     * @param openId
     * @param orderId
     * @param totalPrice
     */
    @SuppressLint("HandlerLeak")
    @SuppressWarnings("rawtypes")
    public static void onEventPaySubmit(String openId, String orderId,
                                        int totalPrice) {

        // Uses the login-derived ydOpenId and ydUid rather than the openId parameter. The amount
        // is sent as a string.
        JSONObject json = new JSONObject();

        try {

            json.put("orderNo", orderId);
            json.put("openUserId", ydOpenId);
            json.put("unionId", "");
            json.put("nickName", "");
            json.put("productNo", "");
            json.put("appCode", "");
            json.put("amount", totalPrice + "");
            json.put("simpleCode", simpleCode);
            json.put("callbackUrl", "");
            json.put("uid", ydUid);
            json.put("goodsId", "");
            json.put("reservedParams", "");

            // Saved by onEventUpdateRole; zoneId and roleId are added only when that saved JSON
            // has them.
            String roleInfo = PreferenceUtils.getPrefString("role_info", "");

            if (!TextUtils.isEmpty(roleInfo)) {

                // Text that does not parse throws into the catch at the end of this block, and the
                // order JSON built so far is still sent.
                JSONObject roleInfoObj = new JSONObject(roleInfo);

                if (roleInfoObj.has("zoneid")) {
                    json.put("zoneId", roleInfoObj.getInt("zoneid"));
                    Log.e("hz", "submitOrder zoneId:" + roleInfoObj.getInt("zoneid"));
                }

                if (roleInfoObj.has("roleid")) {
                    json.put("roleId", roleInfoObj.getString("roleid"));
                    Log.e("hz", "submitOrder roleId:" + roleInfoObj.getString("roleid"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonObj = json.toString();

        Map<String, String> loginMap = new HashMap<String, String>();

        try {

            loginMap.put("appID", appid);
            loginMap.put("json", URLEncoder.encode(jsonObj, YDConfig.ENCODE));
            loginMap.put("ext", URLEncoder.encode(ExtInfo, YDConfig.ENCODE));
            // The signature covers the raw order JSON and ext, and only afterwards are all three
            // values URL-encoded, which is the same order as the activation report.
            loginMap.put("sign", URLEncoder.encode(SignUtils.getSign(appid, jsonObj, ExtInfo, openKey), YDConfig.ENCODE));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = YDConfig.ACTIONG_GETORDER;

        // The response content is only logged; nothing from it is stored.
        HttpResponse.sendHttpRequest(url, PackageUtils.mapToString(loginMap),

                new HttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String responseBody) {

                        try {

                            JSONObject payObj = new JSONObject(responseBody);

                            int code = payObj.getInt("statusCode");

                            if (code == 200) {

                                JSONObject contentObj = payObj
                                        .getJSONObject("content");

                                Log.e("hz", "contentObj : " + contentObj);

                            }

                        } catch (JSONException e) {
                            Log.e("hz", "e:" + e.toString());
                            e.printStackTrace();
                        }

                    }

                    public void onFailure(int errorCode) {
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    @SuppressWarnings("rawtypes")
    public static void onEventPurchase(String openId, String orderId, int totalPrice) {

        try {

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appID", appid);
            params.put("orderNo", orderId);
            params.put("money", totalPrice);
            String info = PackageUtils.mapToString(params);

            String sign = URLEncoder.encode(SignUtils.getSign16(info, openKey));

            String url = YDConfig.ACTIONG_NOTIFY;
            HttpResponse.sendHttpRequest(url, info + "&sign=" + sign, new HttpResponseHandler() {
                public void onStart() {
                }

                @Override
                public void onSuccess(String responseBody) {

                    Log.e("hz", "response:" + responseBody);
                }

                public void onFailure(int errorCode) {
                }
            });

        } catch (Exception e) {
            Log.e("hz", "payResult error!");
        }
    }

    public static void onEventRegister(String openId) {
        // The handler's message 3 sends the register report; it exists only after init.
        if (handler == null) {
            Log.e("hz", "onEventRegister: YDData not initialized");
            return;
        }
        // A null openId is accepted here, but case 3 then throws on msg.obj.toString and logs a
        // register error.
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = openId;
        handler.sendMessage(msg);
    }

    /**
     * Does nothing. The activation report is sent through message 1, which only getChannelId
     * posts.
     */
    public static void onEventActive() {

    }
}
