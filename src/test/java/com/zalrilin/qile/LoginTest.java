/*
 * Covers the QQ and WeChat login flow of the platform SDK: agreement gating, the login dialog, an
 * existing login record, login and wakeup notice flags, the account-switch dialog, return to login
 * and logout, anti-addiction dialogs, and the screen capturer and crash message. Tests call the
 * listeners that the SDK registered with YSDKApi directly, idle the main looper, and compare the
 * ordered calls that JsPlatform and YSDKApi recorded. YSDKApi.login(ePlatform.QQ) makes a login
 * record without any dialog. loggedIn reads that record and expects the last two JsPlatform calls
 * to be saving that login and the anti-addiction call for it.
 */
package com.zalrilin.qile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.javascript.JsPlatform;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTestBase {
    /**
     * gameSaveLoginInfo with all four arguments empty: the call the SDK makes when it clears the
     * game's login.
     */
    private static final String CLEAR = "gameSaveLoginInfo(,,,)";
    private static final String RETURN = "gameReturnLogin()";

    /** Before agreement 1 (0 is no), login only shows the agreement view. */
    @Test
    public void loginBeforeAgreement() {
        startGame();
        sdk().gameUserAgreement(0);
        sdk().gameLoginSDK();
        // Equality with a one-item list also proves that JsPlatform received nothing else, and the
        // empty YSDK list proves YSDK was not started.
        assertEquals(List.of("gameShowUserAgreementView()"), JsPlatform.calls());
        assertTrue(YSDKApi.calls().isEmpty());
    }

    /** Agreement 1 starts YSDK: listeners, capturer, share callback. */
    @Test
    public void agreementStartsYsdk() {
        agreed();
        // containsAll ignores order and any extra calls, so only the presence of each start-up
        // call is required.
        assertTrue(YSDKApi.calls().containsAll(List.of("init", "onCreate", "handleIntent", "setScreenCapturer",
                "setAntiAddictListener", "setUserListener", "setBuglyListener")));
        assertNotNull(ShareApi.getInstance().getShareCallBack());
    }

    /** No record: the dialog's QQ and WeChat buttons log in and report. */
    @Test
    public void loginDialogQQAndWeChat() throws Exception {
        startGame();
        loginQQ();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String qq = loggedIn("qq_release");
        // The first /service/user/active request is the start-up one with an empty openid, so the
        // QQ login's report is awaited as the second; WeChat's is the third.
        assertTrue(await("/service/user/active", 2).stream().anyMatch(r -> qq.equals(r.param("openid"))));
        // Changing account clears the QQ login, so the next gameLoginSDK shows the dialog again
        // instead of reusing it.
        sdk().gameChangeAccount();
        sdk().gameLoginSDK();
        click(ShadowDialog.getLatestDialog(), "button_weixin");
        String wx = loggedIn("wx_release");
        assertTrue(await("/service/user/active", 3).stream().anyMatch(r -> wx.equals(r.param("openid"))));
    }

    /** A valid record logs in at once, without the dialog. */
    @Test
    public void validRecordLogsInWithoutDialog() {
        startGame();
        // The record is made before the agreement; after it, gameLoginSDK uses the record
        // directly, with no dialog and no logout.
        YSDKApi.login(ePlatform.QQ);
        sdk().gameUserAgreement(1);
        sdk().gameLoginSDK();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(YSDKApi.calls().contains("logout"));
        loggedIn("qq_release");
    }

    /** Login notices that toast or offer the install page in a browser. */
    @Test
    public void loginNoticesToastOrOfferInstall() {
        agreed();
        // Flags and expected toast texts are paired by index; each of these flags only shows a
        // toast.
        int[] flags = {3101, 3103, 3104, 1005};
        String[] texts = {"您的账号没有进行实名验证，请实名认证后重试", "请实名认证", "免登录校验失败，请重启重试", "请安装QQ..."};
        for (int i = 0; i < 4; i++) {
            notice(flags[i]);
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }
        // These flags show an alert offering an install page instead: 2000 gives the WeChat
        // message and page, the other three the QQ ones, opened by an ACTION_VIEW intent from the
        // positive button.
        for (int flag : new int[] {1003, 1004, 2002, 2000}) {
            notice(flag);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(flag == 2000 ? "请安装微信..." : "请安装QQ...", shadowOf(dialog).getMessage().toString());
            press(dialog, AlertDialog.BUTTON_POSITIVE, "确定");
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(flag == 2000 ? "http://weixin.qq.com/" : "http://im.qq.com/", intent.getDataString());
        }
    }

    /** Login notices that log out, clearing the game's login if set. */
    @Test
    public void loginNoticesThatLogOut() {
        agreed();
        // With no record, 9999 still logs YSDK out but tells the game nothing, since no login was
        // set.
        notice(9999);
        assertEquals("logout", last(YSDKApi.calls()));
        assertTrue(JsPlatform.calls().isEmpty());
        // A record is made before each flag, so every one must log out and then clear the game's
        // login; 3104 shows a toast above and also logs out here.
        for (int flag : new int[] {2004, 3100, 3104, 9999}) {
            YSDKApi.login(ePlatform.QQ);
            notice(flag);
            assertEquals("logout", last(YSDKApi.calls()));
            assertEquals(CLEAR, last(JsPlatform.calls()));
        }
    }

    /** Wakeup 0 logs in with the record, or logs out without one; 3302 (need login) logs out. */
    @Test
    public void wakeupLogsIn() {
        startGame();
        loginQQ();
        // Resetting JsPlatform leaves only the wakeup's own calls at the tail for loggedIn to
        // read.
        JsPlatform.reset();
        wakeup(0);
        loggedIn("qq_release");
        // With the record removed, the same wakeup flag 0 clears the login instead of logging in.
        YSDKApi.logout();
        wakeup(0);
        assertEquals(CLEAR, last(JsPlatform.calls()));
        loginQQ();
        JsPlatform.reset();
        // After a fresh login and reset, 3302 must log out and leave CLEAR as the game's only
        // call.
        wakeup(3302);
        assertEquals("logout", last(YSDKApi.calls()));
        assertEquals(List.of(CLEAR), JsPlatform.calls());
    }

    /** Wakeup 3303 asks which account (not a login); local without record logs out. */
    @Test
    public void wakeupDiffAccount() {
        startGame();
        loginQQ();
        JsPlatform.reset();
        // 3303 sends nothing to the game until one of the alert's buttons is chosen.
        wakeup(3303);
        assertTrue(JsPlatform.calls().isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("异账号提示", shadowOf(dialog).getTitle().toString());
        // The record is removed before the local-account button, so switchUser(false) is followed
        // by a logout and the game's login is cleared.
        YSDKApi.logout();
        press(dialog, AlertDialog.BUTTON_POSITIVE, "本地账号");
        assertEquals(List.of("switchUser:false", "logout"), tail(YSDKApi.calls()));
        assertEquals(List.of(CLEAR), JsPlatform.calls());
        wakeup(3303);
        // The neutral button calls switchUser(true), which this time ends in a full login.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL, "拉起账号");
        assertTrue(YSDKApi.calls().contains("switchUser:true"));
        loggedIn("qq_release");
    }

    /** Change account, return login, logout clear the login; back to login only from a server, SDK login or not. */
    @Test
    public void changeAccountReturnLoginLogout() {
        startGame();
        loginQQ();
        JsPlatform.reset();
        sdk().gameChangeAccount();
        // Changing account only clears; RETURN is never sent from it.
        assertEquals(List.of(CLEAR), JsPlatform.calls());
        enterServer();
        sdk().gameReturnLogin();
        assertEquals(List.of(CLEAR, RETURN), JsPlatform.calls());
        enterServer();
        // letUserLogout logs YSDK out but sends the game nothing.
        sdk().letUserLogout();
        assertEquals(List.of(CLEAR, RETURN), JsPlatform.calls());
        assertEquals("logout", last(YSDKApi.calls()));
        // Entered without an SDK login, a server still allows return to login, giving CLEAR then
        // RETURN again.
        sdk().gameEnterServer("{\"SERVER_ID\":\"3\"}");
        sdk().gameReturnLogin();
        assertEquals(List.of(CLEAR, RETURN, CLEAR, RETURN), JsPlatform.calls());
    }

    /** Anti-addiction type 1: a notice whose button reports to YSDK. */
    @Test
    public void antiAddictNotice() {
        agreed();
        // Type 1 is a plain alert with the given title and content; it is reported to YSDK only
        // once its button is pressed.
        var ret = addict(1, 0);
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(ret);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("t", shadowOf(dialog).getTitle().toString());
        assertEquals("c", shadowOf(dialog).getMessage().toString());
        assertTrue(YSDKApi.reportedAntiAddict().isEmpty());
        press(dialog, AlertDialog.BUTTON_POSITIVE, "知道了");
        assertEquals(List.of(ret), YSDKApi.reportedAntiAddict());
    }

    /** Anti-addiction type 3: web dialog; its button reports and, modal 1, returns to login. */
    @Test
    public void antiAddictWebPage() {
        startGame();
        loginQQ();
        enterServer();
        // modal 0 then modal 1; the server entered first is what lets modal 1 return to login.
        for (int modal = 0; modal < 2; modal++) {
            var ret = addict(3, modal);
            YSDKApi.getAntiAddictListener().onTimeLimitNotify(ret);
            // This dialog is not an AlertDialog, so its WebView and button are found by walking
            // the decor view.
            View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(ret.url, shadowOf(find(root, WebView.class)).getLastLoadedUrl());
            Button ok = find(root, Button.class);
            assertEquals("知道了", ok.getText().toString());
            ok.performClick();
            idle();
            assertEquals(ret, last(YSDKApi.reportedAntiAddict()));
            // enterServer reset JsPlatform and the modal 0 pass added nothing, so the modal 1 list
            // holds only its own CLEAR and RETURN.
            assertEquals(modal == 0 ? List.of() : List.of(CLEAR, RETURN), JsPlatform.calls());
        }
    }

    /** Capturer: the screen below the status bar, crash message dated. */
    @Test
    public void screenCaptureAndCrashMessage() {
        agreed();
        var bmp = YSDKApi.getScreenCapturer().caputureImage();
        Rect frame = new Rect();
        game.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        var m = game.getResources().getDisplayMetrics();
        // Width is the full display width; height is the display height less frame.top, the area
        // above the visible frame.
        assertEquals(List.of(m.widthPixels, m.heightPixels - frame.top), List.of(bmp.getWidth(), bmp.getHeight()));
        String msg = YSDKApi.getBuglyListener().OnCrashExtMessageNotify();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(msg, msg.matches("new Upload extra crashing message for bugly on " + day + " \\d\\d:\\d\\d:\\d\\d"));
    }

    private void agreed() {
        startGame();
        sdk().gameUserAgreement(1);
    }

    /**
     * platform must be 1 for a QQ type and 2 for a WeChat one, and the open_id and token in the
     * expected calls come from the same record.
     */
    private static String loggedIn(String type) {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        assertEquals(type.startsWith("qq") ? 1 : 2, ret.platform);
        String id = ret.open_id;
        assertEquals(List.of("gameSaveLoginInfo(" + id + "," + ret.getAccessToken() + "," + type + ",)",
                "gameAntiAddiction(1,20000101," + id + ")"), tail(JsPlatform.calls()));
        return id;
    }

    private void enterServer() {
        // Makes a record before entering server 3, then resets JsPlatform so later asserts see
        // only later calls.
        YSDKApi.login(ePlatform.QQ);
        sdk().gameEnterServer("{\"SERVER_ID\":\"3\"}");
        JsPlatform.reset();
    }

    private static void notice(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        YSDKApi.getUserListener().OnLoginNotify(ret);
        // Idling runs whatever the listener posted to the main looper before the caller checks the
        // results.
        idle();
    }

    private static void wakeup(int flag) {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        YSDKApi.getUserListener().OnWakeupNotify(ret);
        idle();
    }

    private static AntiAddictRet addict(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "t";
        ret.content = "c";
        ret.url = "https://a.cn/" + modal;
        return ret;
    }

    private static void press(AlertDialog dialog, int which, String text) {
        Button button = dialog.getButton(which);
        assertEquals(text, button.getText().toString());
        button.performClick();
        idle();
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static List<String> tail(List<String> list) {
        // The last two entries; a list shorter than two throws.
        return list.subList(list.size() - 2, list.size());
    }

    /**
     * Depth-first search that returns the first view of the type, the given view included, or null
     * if none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        T found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }
}
