package com.zalrilin.qile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.controller.ConfigPublic;
import com.zalrilin.qile.sdk.AsPlatformSDK;
import com.zalrilin.qile.sdk.FirstActivity;
import com.zalrilin.qile.sdk.GameManager;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.cocos2dx.javascript.JsPlatform;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in before any app class reads its hosts, and gives every test a fresh
 * game: the app's own statics (kept by the sandbox between tests) and the stand-ins are reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    static {
        BackendServer.start();
    }

    protected GameActivity game;

    @Before
    public void resetState() throws Exception {
        BackendServer.reset();
        YSDKApi.reset();
        ShareApi.reset();
        JsPlatform.reset();
        DCTrackingAgent.reset();
        setStatic(FirstActivity.class, "mActivity", null);
        setStatic(ConfigPublic.class, "configPublic", null);
        setStatic(PlatformSDK.class, "ysdkCallback", null);
        AsPlatformSDK.sdk_openID = "";
        AsPlatformSDK.game_openID = "";
        AsPlatformSDK.sdk_token = "";
        AsPlatformSDK.sdk_timestamp = "";
        AsPlatformSDK.sdk_login_extra = "";
        AsPlatformSDK.resourcesUpdateVersionCode = 0;
        GameManager.backTime = 0;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getField(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    protected GameActivity startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        return game;
    }

    protected PlatformSDK sdk() {
        return (PlatformSDK) GameActivity.platformSDK;
    }

    protected int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    protected void click(Dialog dialog, String viewName) {
        View view = dialog.findViewById(id(viewName));
        assertNotNull(viewName, view);
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the backend has had count requests to the path (pool threads
     * post their answers back to it), or 10 s pass.
     */
    protected static List<BackendServer.Request> await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (BackendServer.requests(path).size() < count && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        return BackendServer.requests(path);
    }

    protected static BackendServer.Request await(String path) throws InterruptedException {
        List<BackendServer.Request> requests = await(path, 1);
        assertNotNull(path, requests.isEmpty() ? null : requests.get(0));
        return requests.get(0);
    }

    /** Lets the pool threads finish what the test started, without any retry sleep. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(30);
        }
        idle();
    }

    /** The agreement, then the QQ button of the login dialog. Returns the account's openId. */
    protected String loginQQ() {
        sdk().gameUserAgreement(1);
        sdk().gameLoginSDK();
        click(ShadowDialog.getLatestDialog(), "button_qq");
        return AsPlatformSDK.sdk_openID;
    }

    /**
     * Ends a payment re-query chain of PlatformSDK that sleeps between queries: it is marked as
     * finished and its sleep is interrupted, so no later query runs.
     */
    protected void stopPayRetry() throws Exception {
        setField(sdk(), "currenTimes", 6);
        ExecutorService pool = ThreadPoolUtil.threadCachedPool();
        pool.shutdownNow();
        setStatic(ThreadPoolUtil.class, "cachedPool", null);
    }
}
