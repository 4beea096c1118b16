/*
 * Checks recharge: gameRechargeGoods validates the goods JSON, submits a YD order, calls YSDK's
 * recharge and posts the order to PAY for a check, whose reply saves or clears a failed order in
 * SharedPreferences named by openId plus server id. Pay results from YSDK are reported to QITIAN
 * and NOTIFY, and saved orders are reported by uploadGameData(105). Tests wait with until or
 * await, each polling the main looper for work that pool threads post back. After a saved failure
 * the SDK keeps re-querying; stopPayRetry ends that chain so its requests stay out of later
 * checks.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import backend.BackendServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.zalrilin.qile.bean.PayOrderBean;
import com.zalrilin.qile.dialog.BaseDialog;
import com.zalrilin.qile.sdk.AsPlatformSDK;
import com.zalrilin.qile.sdk.PlatformSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends GameTestBase {
    private static final String PAY = "/service/pay/qqysdk";
    private static final String NOTIFY = "/yd/pay/union/order/notify/twzw";
    private static final String QITIAN = "/service/qitian/report";
    /**
     * The reply set on PAY for tests that expect the order to go through; without it,
     * payCheckBranches shows the order being saved as failed.
     */
    private static final String OK = "{\"msg\":\"SUCCESS\"}";
    /**
     * SAVED is the toast shown when an order is saved as failed, and QUERY_FAILED the one shown
     * when the PAY reply is empty or not JSON.
     */
    private static final String SAVED = "如果元宝发放失败,5分钟后重新登入游戏~";
    private static final String QUERY_FAILED = "查询充值订单失败";

    /** gameRechargeGoods refuses with no openId, another account's OPEN_ID or bad JSON: toast, no order. */
    @Test
    public void rechargeErrorsToastAndOrderNothing() {
        startGame();
        // The expected text is the app's qile_pay_check_error string, looked up by name.
        String error = game.getString(game.getResources().getIdentifier("qile_pay_check_error", "string", game.getPackageName()));
        // First no openId, since nobody has logged in; then, after login, an OPEN_ID not matching
        // the account; then a payload that is not JSON.
        refused(goods("", "6"), error);
        loginQQ();
        refused(goods("other", "6"), error);
        refused("not json", error);
        assertTrue(YSDKApi.recharges().isEmpty());
    }

    /** paySDK: order id, YD submit at price x 100 (6 or 0.5), YSDK recharge in zone 1 of price + "0" with the PNG. */
    @Test
    public void rechargeOrdersThroughYsdk() throws Exception {
        String openId = login();
        BackendServer.answer(PAY, OK);
        sdk().gameRechargeGoods(goods(openId, "6"));
        YSDKApi.Recharge r = YSDKApi.lastRecharge();
        // The order id joins SERVER_ID 3, openId, CHANNEL_KEY, ROLE_ID 77, price 6 and STORE_TYPE
        // 1 with underscores, followed by 13 digits.
        assertTrue(r.ysdkExtInfo, r.ysdkExtInfo.matches("3_" + openId + "_qile_yyb_77_6_1\\d{13}"));
        assertEquals("1", r.zoneId);
        // saveValue is the price with "0" appended: "6" gives "60".
        assertEquals("60", r.saveValue);
        assertFalse(r.isCanChange);
        // Bytes 1 to 3 of appResData must read "PNG", the start of the PNG signature, so an image
        // is attached.
        assertEquals("PNG", new String(r.appResData, 1, 3, "US-ASCII"));
        JSONObject submit = new JSONObject(await("/yd/pay/union/order/submit.do").param("json"));
        // The submit amount is the price times 100: 6 gives "600" here and 0.5 gives "50" below.
        assertEquals("600", submit.getString("amount"));
        assertEquals(r.ysdkExtInfo, submit.getString("orderNo"));
        // The first order's PAY request is awaited so that the second await below can count two.
        await(PAY);
        sdk().gameRechargeGoods(goods(openId, "0.5"));
        submit = new JSONObject(await("/yd/pay/union/order/submit.do", 2).get(1).param("json"));
        assertEquals("50", submit.getString("amount"));
        await(PAY, 2);
        settle();
    }

    /** OnPayNotify: unpaid reports payFail; paid reports success of the order named by ysdkExtInfo, else the latest. */
    @Test
    public void payResultReportsFailOrSuccess() throws Exception {
        String openId = login();
        BackendServer.answer(PAY, OK);
        sdk().gameRechargeGoods(goods(openId, "6"));
        String first = YSDKApi.lastRecharge().ysdkExtInfo;
        // YSDK answers unpaid by default, so the first order must give exactly one payFail report.
        until(() -> sent(QITIAN, "pay_order", "payFail").size() == 1);
        assertEquals(Arrays.asList(first), sent(QITIAN, "pay_order", "payFail"));

        YSDKApi.answerPaid(true);
        sdk().gameRechargeGoods(goods(openId, "6"));
        String second = YSDKApi.lastRecharge().ysdkExtInfo;
        until(() -> sent(QITIAN, "pay_order", "paySuccess").size() == 1);
        // The SDK's user listener also implements PayListener, so pay notices are fed to it
        // directly.
        PayListener notices = (PayListener) YSDKApi.getUserListener();
        for (String extInfo : new String[]{first, "unknown"}) {
            PayRet paid = new PayRet();
            paid.ysdkExtInfo = extInfo;
            notices.OnPayNotify(paid);
        }
        until(() -> sent(NOTIFY, "orderNo", null).size() == 3);
        // The paid recharge reports the second order; the notice naming the first reports it;
        // "unknown" matches no order and falls back to the latest, the second again.
        assertEquals(Arrays.asList(second, first, second), sent(NOTIFY, "orderNo", null));
        assertEquals(Arrays.asList(second, first, second), sent(QITIAN, "pay_order", "paySuccess"));
        assertEquals(1, sent(QITIAN, "pay_order", "payFail").size());
        // All four PAY requests are awaited so that none lands after the test ends.
        await(PAY, 4);
        settle();
    }

    /** payCheck after a pay notice: FAILURE saves the order, SUCCESS clears it, empty or bad replies toast. */
    @Test
    public void payCheckBranches() throws Exception {
        String openId = login();
        sdk().gameRechargeGoods(goods(openId, "6"));
        idle();
        // The idle lets the loading dialog, a BaseDialog with a loading_image view, show before
        // the PAY reply arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof BaseDialog);
        assertNotNull(loading.findViewById(id("loading_image")));
        JSONObject sent = await(PAY).json();
        String order = YSDKApi.lastRecharge().ysdkExtInfo;
        assertEquals(order, sent.getString("pay_order"));
        // payitem repeats saveValue "60", and goodsmeta is STORE_NAME.
        assertEquals("60", sent.getString("payitem"));
        assertEquals("gems", sent.getString("goodsmeta"));
        // The unpaid reply saves the order: the toast appears, the loading dialog closes, and
        // failureOrder is set in the file named openId plus "3".
        until(() -> ShadowToast.showedToast(SAVED));
        assertFalse(loading.isShowing());
        assertTrue(failed(openId + "3"));
        stopPayRetry();

        // markPaid makes the server answer this order as paid, so a new payCheck must clear the
        // saved flag.
        BackendServer.markPaid(order);
        sdk().payCheck();
        until(() -> !failed(openId + "3"));
        // Each bad reply must add a new toast, found by its count rising, carrying QUERY_FAILED.
        for (String reply : new String[]{"", "not json"}) {
            BackendServer.answer(PAY, reply);
            int shown = ShadowToast.shownToastCount();
            sdk().payCheck();
            until(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(QUERY_FAILED, ShadowToast.getTextOfLatestToast());
        }
    }

    /** gameEnterServer asks again for the saved failed order of this openId and server only. */
    @Test
    public void enterServerRechecksSavedFailedOrder() throws Exception {
        String openId = login();
        sdk().gameRechargeGoods(goods(openId, "6"));
        until(() -> ShadowToast.showedToast(SAVED));
        stopPayRetry();
        // Clearing the recorded requests leaves only the recheck made on entering a server to be
        // counted.
        BackendServer.clear();
        BackendServer.answer(PAY, OK);
        // The price and name kept from the last recharge are cleared, so the payitem and goodsmeta
        // sent next must come from the saved order.
        AsPlatformSDK.rolePayBean.store_price = AsPlatformSDK.rolePayBean.store_name = "";

        // Server 4 has no saved order, so after settling no PAY request may exist.
        sdk().gameEnterServer(role(openId, "4"));
        settle();
        assertTrue(BackendServer.requests(PAY).isEmpty());
        sdk().gameEnterServer(role(openId, "3"));
        JSONObject sent = await(PAY).json();
        assertEquals("60", sent.getString("payitem"));
        assertEquals("gems", sent.getString("goodsmeta"));
        until(() -> !failed(openId + "3"));
    }

    /** Saved orders sit under payOrders; 105 reports the unreported ones with an SDK order id to YD once. */
    @Test
    public void successReportsSavedOrdersOnce() throws Exception {
        startGame();
        PlatformSDK sdk = sdk();
        // Three orders saved under their pay_order ids; o2 has no SDK order id.
        sdk.savePayOrders(order("o1", "s1"), 0);
        sdk.savePayOrders(order("o2", ""), 0);
        sdk.savePayOrders(order("o3", "s3"), 1);
        assertEquals(3, sdk.getPayOrders().size());
        assertEquals("s1", new JSONObject(sdk.getPayOrder("o1")).getString("sdk_order_id"));
        // An id that was never saved gives "", not null.
        assertEquals("", sdk.getPayOrder("o9"));

        // 105 reports o1 to NOTIFY and marks it with ydSuccessOrderUpload 1 in its saved JSON.
        sdk.uploadGameData(105, order("o1", "s1"));
        assertEquals(1, new JSONObject(sdk.getPayOrder("o1")).getInt("ydSuccessOrderUpload"));
        until(() -> sent(NOTIFY, "orderNo", null).size() == 1);
        // After o4's report, only o1 and o4 may appear: o1 is not sent again, and o2 and o3 never
        // are.
        sdk.savePayOrders(order("o4", "s4"), 0);
        sdk.uploadGameData(105, order("o4", "s4"));
        until(() -> sent(NOTIFY, "orderNo", null).size() >= 2);
        // Settling lets any late requests land before the exact list is compared.
        settle();
        assertEquals(Arrays.asList("o1", "o4"), sent(NOTIFY, "orderNo", null));
    }

    private String login() {
        startGame();
        String openId = loginQQ();
        // Server 3 matches the SERVER_ID of goods(), so the failed-order file is named openId plus
        // "3".
        sdk().gameEnterServer(role(openId, "3"));
        return openId;
    }

    private void refused(String goods, String text) {
        // Idling first lets any earlier toast be counted before the call, so exactly one new toast
        // is required.
        idle();
        int shown = ShadowToast.shownToastCount();
        sdk().gameRechargeGoods(goods);
        idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private boolean failed(String file) {
        // Reads the failureOrder flag from the preferences file the SDK names by openId plus
        // server id; false when it is absent.
        return game.getSharedPreferences(file, 0).getBoolean("failureOrder", false);
    }

    private static String goods(String openId, String price) {
        return "{\"OPEN_ID\":\"" + openId + "\",\"CHANNEL_KEY\":\"qile_yyb\",\"ROLE_ID\":\"77\",\"ROLE_NAME\":\"hero\","
                + "\"SERVER_ID\":\"3\",\"SERVER_NAME\":\"s3\",\"STORE_PRICE\":\"" + price + "\",\"STORE_NAME\":\"gems\","
                + "\"STORE_ID\":\"g1\",\"STORE_TYPE\":\"1\"}";
    }

    private static String role(String openId, String server) {
        return "{\"OPEN_ID\":\"" + openId + "\",\"ROLE_ID\":\"77\",\"ROLE_NAME\":\"hero\",\"SERVER_ID\":\"" + server + "\"}";
    }

    private static PayOrderBean order(String id, String sdkOrderId) {
        PayOrderBean order = new PayOrderBean();
        order.pay_order = id;
        order.sdk_order_id = sdkOrderId;
        order.store_price = "6";
        return order;
    }

    /** Values of key in the requests to path (with that event, when given). */
    private static List<String> sent(String path, String key, String event) {
        List<String> values = new ArrayList<>();
        for (BackendServer.Request request : BackendServer.requests(path)) {
            // A null event takes every request to the path; otherwise only those whose event
            // parameter matches.
            if (event == null || event.equals(request.param("event"))) {
                values.add(request.param(key));
            }
        }
        return values;
    }

    /**
     * Polls like await within 10 s, but asserts at the end, so a condition that never holds fails
     * the test.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }
}
