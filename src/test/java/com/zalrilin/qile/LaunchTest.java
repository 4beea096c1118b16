/*
 * Checks the app's start-up: FirstActivity's privacy gate into GameActivity, GameActivity's first
 * backend requests, the forwarding of lifecycle and key events, the shipped properties read
 * through ConfigPublic, and HttpManager's three request kinds against BackendServer. Each test
 * inherits GameTestBase's fresh statics; its reset of the ConfigPublic singleton is why the
 * Properties swapped in by privacyOffGoesStraightIn do not reach the other tests.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import backend.BackendServer;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.tencent.ysdk.api.YSDKApi;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.controller.ConfigPublic;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.sdk.FirstActivity;

import java.util.Collections;
import java.util.Properties;

import org.cocos2dx.javascript.JsPlatform;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends GameTestBase {

    /** The launcher's path: privacy dialog shown, agreed, GameActivity started. */
    @Test
    public void agreedPrivacyDialogEntersGame() {
        // The shipped app_show_privacy of "1" makes FirstActivity show the privacy dialog while
        // setup() runs.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // The agree button is found by its resource name; the dialog must be closed by the press,
        // as checked next.
        privacy.findViewById(first.getResources().getIdentifier("qile_privacy_agree", "id", first.getPackageName())).performClick();
        assertFalse(privacy.isShowing());
        assertGameStarted(first);
    }

    /** app_show_privacy other than "1" goes straight in, without a dialog. */
    @Test
    public void privacyOffGoesStraightIn() throws Exception {
        // Rewrites the value as it is stored: Properties.load goes through put, so whatever the
        // file holds for app_show_privacy is stored as "0", and every other key passes through
        // unchanged.
        Properties shippedWithoutPrivacy = new Properties() {
            @Override
            public synchronized Object put(Object key, Object value) {
                return super.put(key, "app_show_privacy".equals(key) ? "0" : value);
            }
        };
        // Swapped into the ConfigPublic singleton before FirstActivity is built, so the load done
        // while it starts goes through the overriding put.
        setField(ConfigPublic.getInstance(RuntimeEnvironment.getApplication()), "properties", shippedWithoutPrivacy);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Null means no dialog at all has been shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertGameStarted(first);
    }

    private static void assertGameStarted(FirstActivity first) {
        // The recorded intent must target GameActivity, and FirstActivity must finish itself after
        // handing over.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    /** GameActivity's start: DataEye, YD channel lookup then activation, real-name query, activation upload. */
    @Test
    public void gameActivityInitialisesPlatformSdk() throws Exception {
        startGame();
        // Only the first DataEye call is pinned: init with the shipped key and the qile_yyb
        // channel.
        assertEquals(Collections.singletonList("init:QILEDATAEYEKEY:qile_yyb"), DCTrackingAgent.calls().subList(0, 1));
        // Once deviceActive.do has arrived, the first /yd/ request recorded must be the channel
        // lookup, which shows the lookup precedes the activation.
        await("/yd/user/usr/deviceActive.do");
        BackendServer.Request lookup = BackendServer.requests().stream()
                .filter(r -> r.path.startsWith("/yd/")).findFirst().get();
        assertEquals("/yd/user/api/v3/device/media/channel", lookup.path);
        // Each await also runs the main looper so posted replies move on; openid is "" in the
        // active request because nobody has logged in and GameTestBase resets sdk_openID to "".
        assertEquals("qile_yyb", await("/service/realname/open").param("channel"));
        assertEquals("", await("/service/user/active").param("openid"));
        assertEquals("init", await("/service/qitian/report").param("event"));
    }

    /** Lifecycle callbacks and key events reach the SDK; back is left to the game. */
    @Test
    public void forwardsLifecycleAndKeysToPlatformSdk() {
        // The controller is kept to drive pause and resume; the agreement comes first because YSDK
        // is started only by gameUserAgreement(1), as LoginTest shows, and onPause must reach it.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        sdk().gameUserAgreement(1);
        controller.pause();
        assertTrue(DCTrackingAgent.calls().contains("pause"));
        assertTrue(YSDKApi.calls().contains("onPause"));
        controller.resume();

        // True means the back key was consumed: it becomes a single gameKeyDown() call to
        // JsPlatform and the activity stays open.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Collections.singletonList("gameKeyDown()"), JsPlatform.calls());
        assertFalse(game.isFinishing());
    }

    /** The shipped qile_public.properties fills the params and the SDK key statics. */
    @Test
    public void configPublicReadsShippedProperties() {
        ConfigPublic config = ConfigPublic.getInstance(RuntimeEnvironment.getApplication());
        // getSDKconfig loads the named file; afterwards getParam gives "" for an absent key, not
        // null, and the SDK key statics have been filled.
        config.getSDKconfig("qile_public.properties");
        assertEquals("1", config.getParam("app_show_privacy"));
        assertEquals("YYB", config.getParam("app_yd_channelId"));
        assertEquals("", config.getParam("no_such_key"));
        assertEquals("QILEDATAEYEKEY", ConfigPublic.app_dataeye_key);
        assertEquals("qilebuglyid", ConfigPublic.app_bugly_id);
    }

    /** GET, form POST and JSON POST reach the server; an unreachable one gives "". */
    @Test
    public void httpManagerTalksToServer() throws Exception {
        // Built straight on the application context, with no activity involved.
        HttpManager http = new HttpManager(RuntimeEnvironment.getApplication());
        String host = System.getProperty("qile.host");

        // The server replies with the parameters it received, so the reply's channel field proves
        // the query string arrived.
        JSONObject got = new JSONObject(http.httpGET(host + "/service/realname/open?channel=c1"));
        assertEquals("c1", got.getString("channel"));

        // getParams form-encodes the map; "a&b" must arrive as one value, so the ampersand is
        // escaped on the way out and decoded by the server.
        String form = HttpManager.getParams(Collections.singletonMap("index", "a&b"));
        assertEquals("a&b", new JSONObject(http.httpPost(host + "/service/data/step", form, "")).getString("index"));

        String json = "{\"pay_order\":\"o1\"}";
        // A third argument of "json" sends the body as JSON, which the server records so json()
        // can parse it; "" sends it as a form.
        assertEquals("o1", new JSONObject(http.httpPost(host + "/service/pay/qqysdk", json, "json")).getString("pay_order"));
        assertEquals("o1", BackendServer.requests("/service/pay/qqysdk").get(0).json().getString("pay_order"));

        // Nothing listens on loopback port 1, so the connection fails; httpGET gives "" instead of
        // throwing, and also gives "" for an unknown path on a live server.
        assertEquals("", http.httpGET("http://127.0.0.1:1/service/user/active"));
        assertEquals("", http.httpGET(host + "/no/such/path"));
    }
}
