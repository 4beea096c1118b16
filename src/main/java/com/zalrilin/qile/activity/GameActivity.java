/*
 * Hosts the game and passes its own lifecycle, result, permission, configuration, focus, window
 * and key callbacks on to a PlatformSDK kept in a static field. onCreate does the setup in a fixed
 * order: it publishes itself to gameActivity and GameManager, loads the public properties, creates
 * the SDK, calls the SDK's onCreate and init, and then sends the activation report. Most
 * forwarding methods call super first. dispatchKeyEvent and finish ask the SDK first, and
 * onBackPressed never calls super. Only onWindowAttributesChanged checks for a null SDK; every
 * other method relies on onCreate having already run.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalrilin.qile.controller.ConfigPublic;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.sdk.GameManager;
import com.zalrilin.qile.sdk.IPlatformSDK;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.util.LogUtil;

/**
 * Host of the game. It creates the one platform SDK the game calls and forwards to it every
 * lifecycle and input callback that IPlatformSDK names.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";
    /**
     * Holds the most recently created instance; each new onCreate replaces it.
     */
    public static GameActivity gameActivity;
    /**
     * The SDK the game calls. Set in onCreate, before anything can reach it.
     */
    public static IPlatformSDK platformSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "执行了onCreate");
        // Set before the SDK exists, so the instance is already in place when PlatformSDK is
        // created and initialized.
        gameActivity = this;
        GameManager.setGameActivity(this);
        // The content view is an empty FrameLayout; nothing else is added to it here.
        setContentView(new FrameLayout(this));

        // Read before the SDK is created, so ConfigPublic's DataEye and Bugly statics are set by
        // then. If the asset is missing, the error is only logged and the statics become "".
        ConfigPublic.getInstance(this).getSDKconfig("qile_public.properties");

        // A new SDK is made on every onCreate, so a recreated activity replaces the static
        // instance the game calls.
        platformSDK = new PlatformSDK();
        platformSDK.onCreate(savedInstanceState);
        // Only success is handled, and it is only logged.
        platformSDK.init(new InitListener() {
            @Override
            public void initSuccess() {
                LogUtil.i(TAG, "执行了SDK初始化成功");
            }
        });
        // 激活上报，每次安装只上报一次
        UploadUserData.getInstance(this).firstEnter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        platformSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platformSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platformSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platformSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platformSDK.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        platformSDK.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        platformSDK.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest intent; without this line the activity would still
        // see the launch intent.
        setIntent(intent);
        platformSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        platformSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        platformSDK.onWindowFocusChanged(hasFocus);
    }

    /**
     * The window reports attribute changes from its setup on, before onCreate creates the SDK.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        if (platformSDK != null) {
            platformSDK.onWindowAttributesChanged(params);
        }
    }

    /**
     * The game decides what back does (gameKeyDownConsume), so the activity does not finish here.
     */
    @Override
    public void onBackPressed() {
        platformSDK.onBackPressed();
    }

    /**
     * Back never reaches the activity's own handling: the game is told through gameKeyDown and
     * answers through gameKeyDownConsume.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The SDK sees every key first. An event it consumes, and any back event (down or up),
        // ends here; every other key goes on to the normal dispatch.
        if (platformSDK.dispatchKeyEvent(event) || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // The SDK is told before the activity starts finishing.
        platformSDK.finish();
        super.finish();
    }
}
