// Stand-in for the JavaScript game: in the real app these calls are received by the game's
// scripts inside the Cocos engine. Here each call is recorded, in order, as readable text such as
// "gameSaveLoginInfo(openid,token,qq_release,)".
package org.cocos2dx.javascript;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JsPlatform {
    private static final String TAG = "JsPlatform";
    private static final List<String> calls = new ArrayList<>();

    private JsPlatform() {
    }

    private static synchronized void call(String text) {
        calls.add(text);
        Log.i(TAG, "执行了" + text);
    }

    public static void gameKeyDown() {
        call("gameKeyDown()");
    }

    public static void gameSaveLoginInfo(String openId, String token, String timestamp, String extra) {
        call("gameSaveLoginInfo(" + openId + "," + token + "," + timestamp + "," + extra + ")");
    }

    public static void gameReturnLogin() {
        call("gameReturnLogin()");
    }

    public static void gameAntiAddiction(String useSDKCheckIDCard, String birthday, String sdkUid) {
        call("gameAntiAddiction(" + useSDKCheckIDCard + "," + birthday + "," + sdkUid + ")");
    }

    public static void gameShowUserAgreementView() {
        call("gameShowUserAgreementView()");
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void reset() {
        calls.clear();
    }
}
