package com.zalrilin.qile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.JsPlatform;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in before any app class reads its hosts, and gives every test a fresh
 * game: the app's own statics (kept by the sandbox between tests) and the stand-ins are reset.
 * A test ends only once the work it started has ended, so that no late request of it lands in
 * the next test's list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    static {
        BackendServer.start();
    }

    /** The app's pool (ThreadPoolUtil) in every test. */
    private static final TestPool POOL = new TestPool();

    protected GameActivity game;

    @Before
    public void resetState() throws Exception {
        setStatic(ThreadPoolUtil.class, "cachedPool", POOL);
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

    /**
     * Stops the pay re-query chain, then waits for the pool's tasks and for every thread that runs
     * the app's code (the YD client's requests). What they post to the main looper is dropped when
     * the test ends.
     */
    @After
    public void awaitStartedWork() throws Exception {
        if (GameActivity.platformSDK != null) {
            stopPayRetry();
        }
        long end = System.currentTimeMillis() + 30000;
        Thread busy;
        do {
            assertTrue("pool tasks still running", POOL.awaitIdle(end));
            busy = appThread();
            if (busy != null) {
                assertTrue("still running: " + busy, System.currentTimeMillis() < end);
                busy.join(20);
            }
        } while (busy != null);
    }

    /** A thread, other than this one, that runs the app's code or has yet to run any; null if none. */
    private static Thread appThread() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread == Thread.currentThread() || thread.isDaemon()) {
                continue;
            }
            if (entry.getValue().length <= 1) {
                return thread;
            }
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().startsWith("com.zalrilin.qile.") || frame.getClassName().startsWith("com.bravitor.")) {
                    return thread;
                }
            }
        }
        return null;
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
        POOL.interruptRunning();
    }

    /** A cached pool that counts the tasks handed to it and not yet ended. */
    private static final class TestPool extends ThreadPoolExecutor {
        private final Set<Thread> running = new HashSet<>();
        private int unended;

        TestPool() {
            super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        @Override
        public void execute(Runnable task) {
            synchronized (this) {
                unended++;
            }
            super.execute(task);
        }

        @Override
        protected synchronized void beforeExecute(Thread thread, Runnable task) {
            running.add(thread);
        }

        @Override
        protected synchronized void afterExecute(Runnable task, Throwable error) {
            running.remove(Thread.currentThread());
            unended--;
            notifyAll();
        }

        synchronized void interruptRunning() {
            for (Thread thread : running) {
                thread.interrupt();
            }
        }

        synchronized boolean awaitIdle(long end) throws InterruptedException {
            while (unended > 0 && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return unended == 0;
        }
    }
}
