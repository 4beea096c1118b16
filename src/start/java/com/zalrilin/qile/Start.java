/*
 * Drives the app's launch under Robolectric against the local BackendServer, then calls the
 * platform SDK as the game would and prints what JsPlatform and the backend recorded. Control
 * passes from FirstActivity's privacy dialog, through the intent it records, into GameActivity,
 * whose static platformSDK then takes the agreement, a QQ login, entering a server and a recharge.
 * After each step, settle() runs the main looper until the named backend paths have been
 * requested, because pool threads post their answers back to that looper. The server is started in
 * the static initializer, before any activity is built.
 */
package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.tencent.ysdk.api.YSDKApi;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.sdk.AsPlatformSDK;
import com.zalrilin.qile.sdk.FirstActivity;
import com.zalrilin.qile.sdk.IPlatformSDK;

import org.cocos2dx.javascript.JsPlatform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as the launcher would, with the backend stand-in on this
 * machine: FirstActivity with the shipped assets, its privacy dialog agreed, into GameActivity.
 * Then it plays the game's part briefly (agreement, QQ login through the dialog's button, enter
 * server, recharge) and prints what the game (JsPlatform) and the backend received.
 * Run: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static {
        // Runs once when the class loads, so the requests the activities make while starting have
        // a server to reach.
        BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        say("backend stand-in: " + System.getProperty("qile.host"));

        // setup() takes FirstActivity through create, start and resume; the privacy dialog it
        // shows during that is the latest dialog read next.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        say("FirstActivity: privacy dialog shown = " + privacy.isShowing() + ", agree pressed");
        // click idles the main looper after the press, so what the agree handler posts has run
        // before the started intent is read.
        click(first, privacy, "qile_privacy_agree");
        // Robolectric only records the intent rather than starting the activity, so GameActivity
        // is built by hand from it on the next step, keeping its extras.
        Intent next = shadowOf(first).getNextStartedActivity();
        say("FirstActivity started " + next.getComponent().getShortClassName() + ", finishing = " + first.isFinishing());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        // platformSDK is a static that GameActivity fills while it is created, so it is read only
        // after setup().
        IPlatformSDK sdk = GameActivity.platformSDK;
        say("GameActivity created, SDK = " + sdk.getClass().getSimpleName());
        // The paths are awaited in order within one shared 10 s budget; settle returns even if
        // some never arrive, so a missing request shows only in the printed list.
        settle("/yd/user/usr/deviceActive.do", "/service/user/active", "/service/realname/open");
        say("DataEye: " + DCTrackingAgent.calls());

        // This call comes before gameUserAgreement(1); LoginTest shows that it then only asks
        // JsPlatform to show the agreement view, so no dialog opens.
        say("game: gameLoginSDK() before the agreement");
        sdk.gameLoginSDK();
        say("game: gameUserAgreement(1), gameLoginSDK()");
        sdk.gameUserAgreement(1);
        sdk.gameLoginSDK();
        // The latest dialog is now the login dialog opened by the second gameLoginSDK call.
        Dialog login = ShadowDialog.getLatestDialog();
        say("login dialog shown = " + login.isShowing() + ", QQ pressed");
        click(game, login, "button_qq");
        // The openId is read after the QQ click and written into both JSON payloads, because
        // RechargeTest shows that an OPEN_ID not matching the logged-in account is refused.
        String openId = AsPlatformSDK.sdk_openID;
        settle("/service/realname/login", "/yd/user/api/v3/device/log/register");

        say("game: gameEnterServer, role 77 on server 3");
        sdk.gameEnterServer("{\"OPEN_ID\":\"" + openId + "\",\"ROLE_ID\":\"77\",\"ROLE_NAME\":\"hero\","
                + "\"ROLE_LV\":\"5\",\"SERVER_ID\":\"3\",\"SERVER_NAME\":\"s3\"}");
        settle("/service/user/server", "/yd/user/api/v3/device/log/role");

        say("game: gameRechargeGoods, 6 yuan");
        // STORE_PRICE "6": RechargeTest shows this becomes YSDK saveValue "60" and a YD submit
        // amount of "600".
        sdk.gameRechargeGoods("{\"OPEN_ID\":\"" + openId + "\",\"CHANNEL_KEY\":\"qile_yyb\",\"ROLE_ID\":\"77\","
                + "\"ROLE_NAME\":\"hero\",\"SERVER_ID\":\"3\",\"SERVER_NAME\":\"s3\",\"STORE_PRICE\":\"6\","
                + "\"STORE_NAME\":\"60 gems\",\"STORE_ID\":\"g60\",\"STORE_TYPE\":\"1\"}");
        YSDKApi.Recharge recharge = YSDKApi.lastRecharge();
        say("YSDK recharge: zone " + recharge.zoneId + ", value " + recharge.saveValue + ", order " + recharge.ysdkExtInfo
                + " (the billing stand-in answers unpaid)");
        settle("/service/pay/qqysdk", "/yd/pay/union/order/submit.do");

        say("");
        say("== JsPlatform received ==");
        for (String call : JsPlatform.calls()) {
            say("  " + call);
        }
        say("== backend received ==");
        for (BackendServer.Request request : BackendServer.requests()) {
            // A request with a JSON body prints that body as is, a /bugly upload prints only its
            // length, and any other request prints its decoded parameters.
            String sent = request.json() != null ? request.body
                    : request.path.startsWith("/bugly") ? request.body.length() + " bytes" : request.params().toString();
            say("  " + request.method + " " + request.path + " " + sent);
        }
    }

    private static void click(Activity activity, Dialog dialog, String name) {
        dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
        // Runs whatever the click posted to the main looper, so the dialog's handlers have
        // finished when click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until each path has been requested, or 10 s pass. */
    private static void settle(String... paths) throws InterruptedException {
        // One deadline covers every path: if the first takes 9 s, the rest share the remaining
        // second.
        long end = System.currentTimeMillis() + 10000;
        for (String path : paths) {
            // Each pass runs the main looper, then sleeps 20 ms so pool threads can send their
            // requests and post their replies.
            while (BackendServer.requests(path).isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // The extra 200 ms and a final idle let the replies to the last request be handled on the
        // main thread before the next step starts.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
