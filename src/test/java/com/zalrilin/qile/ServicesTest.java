/*
 * Robolectric tests of the platform services the SDK exposes to the game: a web view laid over the
 * game, the back key and exit flow, device and package details, the device id, channel key
 * fallback, update download, the daily push alarm, language switching, and the loading and privacy
 * dialogs. web and back are the shared probes: web finds the overlay among the content view's
 * children, and back sends a back key-down to the activity.
 */
package com.zalrilin.qile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import backend.BackendServer;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.GameControlBean;
import com.zalrilin.qile.controller.ConfigPublic;
import com.zalrilin.qile.controller.PushContent;
import com.zalrilin.qile.dialog.ShowLoadingDialog;
import com.zalrilin.qile.dialog.ShowPrivacyDialog1;
import com.zalrilin.qile.receiver.AlarmReceiver;
import com.zalrilin.qile.sdk.GameManager;
import com.zalrilin.qile.util.SetDefaultLanguage;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.cocos2dx.javascript.JsPlatform;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

public class ServicesTest extends GameTestBase {
    /**
     * Real-name login path; the exit flow's logout is checked as its second request.
     */
    private static final String REALNAME = "/service/realname/login";

    /**
     * Returns the first WebView among the content view's direct children, or null; tests use null
     * to see that it was removed.
     */
    private WebView web() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        return null;
    }

    private boolean back() {
        // Sends only ACTION_DOWN and returns whether the activity consumed the key.
        return game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** gameOpenWebView: page placed at height/640 scale, back goes back then closes, gameRemoveWebView removes. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void webViewOverGame() {
        startGame();
        // At 1280dp height the scale is 1280/640 = 2, so x 100, y 50, width 300, height 200 become
        // margins 200,100 and size 600,400.
        sdk().gameOpenWebView("http://h/a", 100, 50, 300, 200);
        WebView web = web();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals("200,100,600,400", lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);
        assertEquals("http://h/a", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        // While the page can go back, back navigates inside it and the view stays.
        assertTrue(back());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertSame(web, web());
        shadowOf(web).setCanGoBack(false);
        // Once it cannot go back, back closes the view; this closing press must not reach the
        // game, but the next press does.
        back();
        idle();
        assertNull(web());
        assertFalse(JsPlatform.calls().contains("gameKeyDown()"));
        back();
        assertTrue(JsPlatform.calls().contains("gameKeyDown()"));
        sdk().gameOpenWebView("http://h/c", 0, 0, 10, 10);
        assertNotNull(web());
        // gameRemoveWebView takes the overlay away directly, without any back press.
        sdk().gameRemoveWebView();
        idle();
        assertNull(web());
    }

    /** Back goes to the game; consume 1 keeps playing, else toast, and a second press within 3 s logs out. */
    @Test
    public void backKeyAndExit() throws Exception {
        startGame();
        await("/service/realname/open");
        settle();
        String openId = loginQQ();
        await(REALNAME);
        // Clears the JS call log so only this back press shows up.
        JsPlatform.reset();
        assertTrue(back());
        assertEquals(List.of("gameKeyDown()"), JsPlatform.calls());
        int toasts = ShadowToast.shownToastCount();
        // Consume 1 means the game handled the key: no toast.
        sdk().gameKeyDownConsume(1);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Consume 0 shows the "press again to exit" toast.
        sdk().gameKeyDownConsume(0);
        idle();
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        // Moves the last press more than 3 s into the past, so the next press counts as a new
        // first press and shows a second toast.
        GameManager.backTime -= 3001;
        sdk().gameKeyDownConsume(0);
        idle();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // A press within the window sends the logout report with the openId, shows no toast, and
        // does not finish the activity.
        sdk().gameKeyDownConsume(0);
        BackendServer.Request out = await(REALNAME, 2).get(1);
        assertEquals("logout", out.param("type"));
        assertEquals(openId, out.param("openid"));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(game.isFinishing());
    }

    /** gameDevices: MAC, device id, network state and build values of this device. */
    @Test
    public void gameDevicesDescribesDevice() throws Exception {
        startGame();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject d = new JSONObject(sdk().gameDevices());
        assertEquals("02:00:00:aa:bb:cc", d.getString("MAC"));
        assertEquals("a1b2", d.getString("DEVICE_ID"));
        // NETWORK is 1 with an active Wi-Fi connection and 0 once there is no active network.
        assertEquals(1, d.getInt("NETWORK"));
        assertEquals(Build.BRAND + Build.MODEL + Build.VERSION.RELEASE,
                d.getString("PHONE_BRAND") + d.getString("PHONE_MODEL") + d.getString("PHONE_SYSTEM_VERSION"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, new JSONObject(sdk().gameDevices()).getInt("NETWORK"));
    }

    /** With no ANDROID_ID, the first reports that ask for the device id at once get one id. */
    @Test
    public void deviceIdMadeOnceWhenAskedAtOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ExecutorService askers = Executors.newFixedThreadPool(8);
        Set<String> ids = new HashSet<>();
        // Eight threads ask for the id at the same moment; the set must hold exactly the one id
        // that a later DeviceBean returns.
        for (Future<String> id : askers.invokeAll(Collections.nCopies(8, (Callable<String>) () -> new DeviceBean(app).getDevice_id()))) {
            ids.add(id.get());
        }
        askers.shutdown();
        assertEquals(Collections.singleton(new DeviceBean(app).getDevice_id()), ids);
    }

    /** Package version code, version name and label from the manifest. */
    @Test
    public void packageVersionAndName() {
        startGame();
        assertEquals(1, sdk().gamePackageVersionCode());
        assertEquals("1.0.0", sdk().gamePackageVersionName());
        assertEquals("奇乐", sdk().gameName());
    }

    /** gameControl fills GameControlBean; channel_key: app_channel, then the game's, then game_channel. */
    @Test
    public void gameControlAndChannel() throws Exception {
        startGame();
        sdk().gameControl("{\"CHANNEL_KEY\":\"gc\",\"GAME_VERSION\":\"2.1\",\"SERVER_IP\":\"10.0.0.9\"}");
        GameControlBean bean = GameControlBean.getInstance();
        assertEquals("gc 2.1 10.0.0.9", bean.gameChannel + " " + bean.gameVersion + " " + bean.gameServer);
        // app_channel from the config wins over the game's "gc".
        assertEquals("qile_yyb", GameManager.channel_key());
        ((Properties) getField(ConfigPublic.getInstance(game), "properties")).remove("app_channel");
        assertEquals("gc", GameManager.channel_key());
        // With the game's channel empty too, channel_key returns "qile_yyb".
        bean.gameChannel = "";
        assertEquals("qile_yyb", GameManager.channel_key());
        // app_gid is 1001, the same gid the report tests expect.
        assertEquals("1001", GameManager.getInstance(game).gameParam("app_gid"));
    }

    /** gameUpdatePackage downloads the file into an installer session; an empty URL does nothing. */
    @Test
    public void updatePackageInstallsDownload() throws Exception {
        startGame();
        BackendServer.answer("/download/update.apk", "APK-BYTES");
        // The empty URL sends no request, so the count of 1 is the second call alone.
        sdk().gameUpdatePackage("");
        sdk().gameUpdatePackage(System.getProperty("qile.host") + "/download/update.apk");
        awaitStartedWork();
        assertEquals(1, BackendServer.requests("/download/update.apk").size());
        // The body lands in the cache dir as update.apk and opens a single installer session.
        assertEquals("APK-BYTES", Files.readString(new File(game.getCacheDir(), "update.apk").toPath()));
        assertEquals(1, game.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    /** gamePushNotification 1 sets the daily alarm, 0 cancels it; the receiver notifies only while control is 1. */
    @Test
    public void pushNotificationAlarm() {
        startGame();
        AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        sdk().gamePushNotification(1);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        // One repeating alarm with a one-day interval; its saved intent targets AlarmReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(am).peekNextScheduledAlarm().getIntervalMs());
        Intent fired = shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // Calls the receiver directly while control is 1, which posts one notification.
        new AlarmReceiver().onReceive(game, fired);
        assertEquals(1, shadowOf(nm).size());
        // Clears notifications so the later check starts from zero.
        nm.cancelAll();
        sdk().gamePushNotification(0);
        assertEquals(0, PushContent.control);
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        // With control 0 the receiver posts nothing.
        new AlarmReceiver().onReceive(game, fired);
        assertEquals(0, shadowOf(nm).size());
    }

    /** changeAppLanguage sets the locale for the four codes and leaves it for any other. */
    @Test
    public void changeAppLanguage() {
        startGame();
        // "JP" is not one of the four handled codes, so the locale stays at ENGLISH from the "EN"
        // call before it; the array order matters.
        String[] codes = {"CN", "TW", "KO", "EN", "JP"};
        Locale[] locales = {Locale.CHINA, Locale.TAIWAN, Locale.KOREAN, Locale.ENGLISH, Locale.ENGLISH};
        for (int i = 0; i < codes.length; i++) {
            SetDefaultLanguage.changeAppLanguage(game, codes[i]);
            assertEquals(codes[i], locales[i], game.getResources().getConfiguration().locale);
        }
    }

    /** The loading dialog shows qile_loading with a rotating image in the qileDialog style, and stops. */
    @Test
    public void loadingDialogShowsAndStops() {
        startGame();
        ShowLoadingDialog.showLoadingDialog(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(id("loading_image")).getAnimation() instanceof RotateAnimation);
        // The dialog's theme must be the qileDialog style, looked up by name.
        assertEquals(game.getResources().getIdentifier("qileDialog", "style", game.getPackageName()),
                ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        ShowLoadingDialog.stopLoadingDialog();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** The privacy dialog cannot be cancelled; its decline button closes it and answers false. */
    @Test
    public void privacyDialogDecline() {
        startGame();
        List<Boolean> answers = new ArrayList<>();
        // answers::add collects each value the dialog reports.
        ShowPrivacyDialog1.showPrivacyDialog1(game, "qile_dialog_privacy1", answers::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // Declining answers false once and closes the dialog.
        click(dialog, "qile_privacy_disagree");
        assertEquals(List.of(false), answers);
        assertFalse(dialog.isShowing());
    }
}
