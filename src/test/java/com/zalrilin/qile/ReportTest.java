/*
 * Robolectric tests that start the game, drive SDK calls, then read the requests a fake backend
 * recorded to check which report endpoints were hit, how often, and with which parameters. The
 * helpers do the shared work: enter builds the server-entry JSON, f joins chosen request
 * parameters with "|" so one assertEquals checks several fields, recharge places a 6 yuan order
 * and marks it paid, and check blocks until a PreventDiscount callback answers. The @Before step
 * clears the UploadUserData singleton so each test builds its uploader against that test's device.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import backend.BackendServer;
import backend.BackendServer.Request;
import com.bravitor.data.YDDataHelper;
import com.bravitor.util.SignUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.listener.RealNameListener;
import com.zalrilin.qile.model.PreventDiscount;
import com.zalrilin.qile.model.RealName;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.sdk.AsPlatformSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReportTest extends GameTestBase {
    static final String ACTIVE = "/service/user/active";
    static final String SERVER = "/service/user/server";
    static final String REAL = "/service/realname/login";
    static final String PREVENT = "/service/user/prevent_discount";
    /**
     * LOOKUP, REGISTER, NOTICE and ROLE are built on this prefix; YD_ACTIVE is a separate path
     * that does not start with it.
     */
    static final String YD = "/yd/user/api/v3/";
    static final String LOOKUP = YD + "device/media/channel";
    static final String YD_ACTIVE = "/yd/user/usr/deviceActive.do";
    static final String REGISTER = YD + "device/log/register";
    static final String NOTICE = YD + "union/notice/login";
    static final String ROLE = YD + "device/log/role";

    /** Each test is a fresh install with a new device id; the uploader reads it once. */
    @Before
    public void freshUploader() throws Exception {
        // Nulls the cached singleton by reflection; without this, getInstance would hand back the
        // instance an earlier test built, with the device id it read then.
        setStatic(UploadUserData.class, "uploadUserData", null);
    }

    /** UploadUserData: activation once (start), login (100) with the openId, server entry (102). */
    @Test
    public void userDataUploadsActivationLoginAndServer() throws Exception {
        startGame();
        // The expected value starts with "|" because the activation request carries an empty
        // openid: nobody has logged in at start.
        assertEquals("|qile_yyb|" + device(), f(await(ACTIVE), "openid", "channel", "device_id"));
        settle();
        // A further firstEnter must not add an activation; the final count of 2 ACTIVE requests is
        // the start-up activation plus the login report.
        UploadUserData.getInstance(game).firstEnter();
        String openId = loginQQ();
        // The second ACTIVE request, index 1, is the login report, and it must carry the openId
        // that loginQQ returned.
        assertEquals(openId, await(ACTIVE, 2).get(1).param("openid"));
        enter("77", "3", "hero", "0");
        // pid carries the ROLE_ID given to enter and server_id the SERVER_ID, so role 77 on server
        // 3 gives "77|3".
        assertEquals("77|3|" + device(), f(await(SERVER), "pid", "server_id", "deviceid"));
        settle();
        assertEquals(2, BackendServer.requests(ACTIVE).size());
    }

    /** Mend: roles 1/23 and 12/3 keep separate flags; a repeated pair or an empty id sends nothing. */
    @Test
    public void enterServerUploadsOncePerRoleAndServer() throws Exception {
        startGame();
        enter("1", "23", "hero", "0");
        await(SERVER);
        settle();
        // If the once-only flag were keyed on role and server joined with nothing between them,
        // "1"+"23" and "12"+"3" would both give "123" and this second entry would be dropped.
        enter("12", "3", "hero", "0");
        await(SERVER, 2);
        settle();
        // The same pair again must be skipped, and so must an empty role id and, through the
        // direct enterServer call, an empty server id.
        enter("1", "23", "hero", "0");
        enter("", "5", "hero", "0");
        UploadUserData.getInstance(game).enterServer("7", "");
        settle();
        // Only the first two entries reach the server, in this order.
        assertEquals(Arrays.asList("1|23", "12|3"), BackendServer.requests(SERVER).stream()
                .map(r -> f(r, "pid", "server_id")).collect(Collectors.toList()));
    }

    /** UserDataAnalysis: 1 create, 5 devices, 6/8/7 login, 2-5 updates, with the larger version. */
    @Test
    public void funnelStepsCarryTheLargerVersion() throws Exception {
        startGame();
        sdk().gameDevices();
        sdk().gameUserAgreement(1);
        sdk().gameLoginSDK();
        // The wakeup notice comes before the QQ button is clicked on the login dialog.
        YSDKApi.getUserListener().OnWakeupNotify(new WakeupRet());
        click(ShadowDialog.getLatestDialog(), "button_qq");
        // Steps take the larger of the two arguments as their version: (3,2) yields steps tagged 3
        // and (0,1) steps tagged 1.
        sdk().gameResourcesUpdate(3, 2);
        sdk().gameResourcesUpdate(0, 1);
        List<String> steps = new ArrayList<>();
        // Waits for nine step requests; every one of them must carry the channel and the device
        // id.
        for (Request r : await("/service/data/step", 9)) {
            assertEquals("qile_yyb|" + device(), f(r, "channel", "device_id"));
            steps.add(f(r, "index", "version", "data"));
        }
        // Sorting removes any dependence on send order; indexes are single digits, so string order
        // matches index order.
        Collections.sort(steps);
        // Only two steps carry data: step 7 carries the openId and step 8 the login error text.
        assertEquals(Arrays.asList("1|1|", "2|1|", "3|3|", "4|3|", "5|1|", "5|3|", "6|1|",
                "7|1|" + AsPlatformSDK.sdk_openID, "8|1|UserLogin error"), steps);
    }

    /** RealName: the channel query answers the listener set after it; login (100), logout (107). */
    @Test
    public void realNameReportsLoginAndLogout() throws Exception {
        startGame();
        // Real-name status for the channel is queried at start-up.
        assertEquals("qile_yyb", await("/service/realname/open").param("channel"));
        CountDownLatch answered = new CountDownLatch(1);
        // Starts at -1 so that a callback which never ran cannot pass as 1.
        int[] open = {-1};
        // Holds the next reply to this path until the latch is released, so the query is in flight
        // before the listener exists.
        CountDownLatch reply = BackendServer.hold("/service/realname/open");
        RealName.realNameOpen(game, "qile_yyb");
        // The listener is set after realNameOpen was called; the result still has to reach it once
        // the reply is released.
        RealName.setRealNameListener(new RealNameListener() {
            public void uploadLoginResult(String s) {
            }

            public void realNameOpenResult(int i) {
                open[0] = i;
                answered.countDown();
            }
        });
        reply.countDown();
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(1, open[0]);
        String openId = loginQQ();
        assertEquals(openId + "|login|" + device(), f(await(REAL), "openid", "type", "device_id"));
        // Type 107 is the logout report; it becomes the second REAL request, with the same openId
        // and device id as the login.
        sdk().uploadGameData(107, null);
        assertEquals(openId + "|logout|" + device(), f(await(REAL, 2).get(1), "openid", "type", "device_id"));
    }

    /** RealName off for the channel: login and logout send nothing. */
    @Test
    public void realNameOffSendsNothing() throws Exception {
        // The reply body is set before start-up, so the first channel query already reports
        // real-name off.
        BackendServer.answer("/service/realname/open", "{\"code\":0,\"open\":0}");
        startGame();
        await("/service/realname/open");
        settle();
        loginQQ();
        sdk().uploadGameData(107, null);
        // Waiting for the login's ACTIVE report means the login path has run, so the empty REAL
        // list below is not just early.
        await(ACTIVE, 2);
        settle();
        assertTrue(BackendServer.requests(REAL).isEmpty());
    }

    /** QitianData: init, login, createRole, levelUp, payFail, paySuccess, each with gid and qid. */
    @Test
    public void qitianReportsEachEvent() throws Exception {
        startGame();
        String openId = loginQQ();
        enter("77", "3", "hero", "0");
        idle();
        sdk().gameLevelUp(9);
        // This first recharge happens before YSDK is told to answer paid, so it yields payFail;
        // the second yields paySuccess.
        recharge(openId);
        YSDKApi.answerPaid(true);
        String paid = recharge(openId);
        await("/service/pay/qqysdk", 2);
        Map<String, Request> events = new HashMap<>();
        // Six reports, each with gid 1001 and qid 2001, keyed by event name so each can be checked
        // on its own fields.
        for (Request r : await("/service/qitian/report", 6)) {
            assertEquals("1001|2001", f(r, "gid", "qid"));
            events.put(r.param("event"), r);
        }
        assertEquals(device(), events.get("init").param("device_id"));
        assertEquals(openId, events.get("login").param("openid"));
        assertEquals("77|3|hero", f(events.get("createRole"), "role_id", "server_id", "role_name"));
        assertEquals("9", events.get("levelUp").param("role_lv"));
        // store_price comes from the recharge JSON's STORE_PRICE of "6".
        assertEquals("6", events.get("payFail").param("store_price"));
        assertEquals(paid + "|6", f(events.get("paySuccess"), "pay_order", "store_price"));
    }

    /** PreventDiscount on a pool thread: code 0 allows; an old user (1) or unreadable reply prevents. */
    @Test
    public void preventDiscountAllowsNewPreventsOldAndUnreadable() throws Exception {
        startGame();
        // A bare "allow" with no "main " prefix shows the callback ran on a thread without a
        // Looper.
        assertEquals("allow", check(l -> PreventDiscount.check(game, l)));
        // With the two-argument overload, user_type is sent as "1".
        assertEquals("qile_yyb|" + device() + "|1", f(BackendServer.requests(PREVENT).get(0), "channel", "device_id", "user_type"));
        BackendServer.markOldUser(device());
        // The device is now marked old, so the answer is prevent; the three-argument overload
        // sends its "2" as user_type.
        assertEquals("prevent", check(l -> PreventDiscount.check(game, "2", l)));
        assertEquals("2", BackendServer.requests(PREVENT).get(1).param("user_type"));
        // An unparseable reply body must also end in prevent.
        BackendServer.answer(PREVENT, "oops");
        assertEquals("prevent", check(l -> PreventDiscount.check(game, l)));
    }

    /** YD init: signed channel lookup then activation, for YYB at start and the String overload; one lookup without a track id. */
    @Test
    public void ydInitLooksUpChannelThenActivates() throws Exception {
        startGame();
        Request lookup = await(LOOKUP);
        String ext = lookup.param("ext");
        assertEquals("YYB", new JSONObject(ext).getString("channelId"));
        // The sign is getSign16 over "appID=100016&ext=" plus the exact ext string sent, under the
        // key, so ext must be signed as sent.
        assertEquals(SignUtils.getSign16("appID=100016&ext=" + ext, "qileydopenkey"), lookup.param("sign"));
        assertEquals("100016|{}", f(await(YD_ACTIVE), "appID", "json"));
        // Through the String overload the channel name passes through as channelId unchanged;
        // clear keeps each round's await to that round's requests.
        for (String channel : new String[]{"qile_yyb", "HUAWEI_T"}) {
            BackendServer.clear();
            YDDataHelper.init(game.getApplication(), "100016", "qileydopenkey", channel);
            assertEquals(channel, new JSONObject(await(LOOKUP).param("ext")).getString("channelId"));
            await(YD_ACTIVE);
        }
        // Registers the provider under the AppGallery authority, so the HUAWEI_T init finds it but
        // gets no row back.
        Robolectric.setupContentProvider(NoTrackId.class, "com.huawei.appmarket.commondata");
        BackendServer.clear();
        YDDataHelper.init(game.getApplication(), "100016", "qileydopenkey", "HUAWEI_T");
        idle();
        awaitStartedWork();
        // With no track id there is still exactly one lookup and no repeat.
        assertEquals(1, BackendServer.requests(LOOKUP).size());
    }

    /** AppGallery's attribution provider with its five columns and no row for this package. */
    public static class NoTrackId extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A cursor with the five columns and no rows.
            return new MatrixCursor(new String[]{"id", "enter", "install", "download", "track"});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** YD: first login of an openId sends register and login; the same account later login alone. */
    @Test
    public void ydRegistersAnAccountOnce() throws Exception {
        startGame();
        await(YD_ACTIVE);
        String openId = loginQQ();
        assertEquals("100016|YYB|" + openId, f(await(REGISTER), "appID", "channelId", "openId"));
        assertEquals(openId, await(NOTICE).param("openUserId"));
        // Switching account and logging in with QQ again reuses the same openId, as the NOTICE
        // check below confirms.
        sdk().gameChangeAccount();
        sdk().gameLoginSDK();
        click(ShadowDialog.getLatestDialog(), "button_qq");
        assertEquals(openId, await(NOTICE, 2).get(1).param("openUserId"));
        settle();
        // The second login sends NOTICE only; REGISTER stays at one.
        assertEquals(1, BackendServer.requests(REGISTER).size());
    }

    /** YD role reports: none before a server is entered; createRole 1, enterServer 0, levelUp 2. */
    @Test
    public void ydRoleReportsOnlyInsideServer() throws Exception {
        startGame();
        String openId = loginQQ();
        await(NOTICE);
        settle();
        // A level-up before any server entry must send no role report.
        sdk().gameLevelUp(4);
        // With ROLE_NEW "1", one entry sends both createRole (1) and enterServer (0), each at
        // ROLE_LV 5 from enter's JSON.
        enter("77", "3", "", "1");
        sdk().gameUpdateNickName("nick", "hero");
        idle();
        sdk().gameLevelUp(9);
        await(ROLE, 3);
        settle();
        List<String> sent = BackendServer.requests(ROLE).stream()
                .map(r -> f(r, "actionType", "roleLevel", "roleId", "openId")).sorted().collect(Collectors.toList());
        // Sorted by actionType first; the earlier levelUp(4) is absent and the later one reports
        // level 9.
        assertEquals(Arrays.asList("0|5|77|" + openId, "1|5|77|" + openId, "2|9|77|" + openId), sent);
    }

    /**
     * Tests compare this with request parameters, so they rely on a fresh DeviceBean returning the
     * same id each time.
     */
    private String device() {
        return new DeviceBean(game).getDevice_id();
    }

    /**
     * Joins the named parameters in the given order, so f(r, "pid", "server_id") gives "77|3".
     */
    private static String f(Request r, String... names) {
        return Arrays.stream(names).map(r::param).collect(Collectors.joining("|"));
    }

    /**
     * Builds the JSON by string joining with no escaping, so arguments must not contain quotes;
     * ROLE_LV is fixed at 5 and SERVER_NAME is "s" plus the server id, e.g. "s3".
     */
    private void enter(String role, String server, String name, String isNew) {
        sdk().gameEnterServer("{\"ROLE_ID\":\"" + role + "\",\"ROLE_NAME\":\"" + name + "\",\"ROLE_LV\":\"5\",\"ROLE_NEW\":\""
                + isNew + "\",\"SERVER_ID\":\"" + server + "\",\"SERVER_NAME\":\"s" + server + "\"}");
    }

    /** A 6 yuan recharge whose order the server confirms, so no re-query chain starts. */
    private String recharge(String openId) {
        sdk().gameRechargeGoods("{\"OPEN_ID\":\"" + openId + "\",\"ROLE_ID\":\"77\",\"SERVER_ID\":\"3\","
                + "\"STORE_PRICE\":\"6\",\"STORE_TYPE\":\"1\"}");
        // The order id is the ysdkExtInfo of the last recharge YSDK saw; marking it paid lets the
        // order check succeed.
        String order = YSDKApi.lastRecharge().ysdkExtInfo;
        BackendServer.markPaid(order);
        idle();
        return order;
    }

    /**
     * One-element arrays let the anonymous listener hand its result back; the latch waits up to 10
     * s, and a "main " prefix marks a callback on a thread that has a Looper.
     */
    private static String check(Consumer<PreventDiscountListener> call) throws InterruptedException {
        String[] got = {null};
        CountDownLatch done = new CountDownLatch(1);
        call.accept(new PreventDiscountListener() {
            public void allow() {
                got[0] = (Looper.myLooper() == null ? "" : "main ") + "allow";
                done.countDown();
            }

            public void prevent() {
                got[0] = (Looper.myLooper() == null ? "" : "main ") + "prevent";
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got[0];
    }
}
