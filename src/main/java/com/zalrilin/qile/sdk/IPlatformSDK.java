/*
 * Contract a platform integration implements for the game: login, payment, exit, account, web view
 * and update hooks, plus Activity lifecycle and input callbacks. The lifecycle methods match
 * Activity callbacks by name and parameters, so a host activity can pass each call straight
 * through to the implementation.
 */
package com.zalrilin.qile.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.bean.PayOrderBean;
import com.zalrilin.qile.listener.ExitGameListener;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.listener.LoginSDKListener;
import com.zalrilin.qile.listener.PaySDKListener;

public interface IPlatformSDK {
    boolean gameUseSDK();

    void gameSaveLoginInfo(String openId, String accessToken, String payToken, String pf);

    void init(InitListener initListener);

    void gameLoginSDK();

    void gameLoginSDK(LoginSDKListener loginSDKListener);

    void gameChangeAccount();

    void gamePlatformExit();

    void gamePushNotification(int control);

    String gameDevices();

    void gameInitSuccess();

    String gamePackageVersionName();

    int gamePackageVersionCode();

    void gameKeyDown();

    void gameKeyDownConsume(int consumed);

    void paySDK(PayOrderBean payOrderBean, PaySDKListener paySDKListener);

    void gameRechargeGoods(String params);

    void exitGame(ExitGameListener exitGameListener);

    String gameName();

    void gameOpenWebView(String url, int x, int y, int width, int height);

    void gameRemoveWebView();

    void gameLevelUp(int roleLevel);

    void gameEnterServer(String params);

    void gameJoinQQGroup();

    boolean showPermissionsView();

    void gameShowUserAgreementView();

    void gameReturnLogin();

    void gameRechargeResultCallback(String status);

    void gameControl(String json);

    void gameUserAgreement(int userAgreement);

    void gameAntiAddiction(String useSDKCheckIDCard, String birthday, String sdkUid);

    /**
     * Returns a boolean like Activity.dispatchKeyEvent, so the host can use the implementation's
     * result as its own.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onRestart();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onWindowFocusChanged(boolean hasFocus);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    void onPause();

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    /**
     * Same parameters as Activity.onRequestPermissionsResult, so the host can forward the
     * permission result unchanged.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onStop();

    void onDestroy();

    void finish();

    void gameResourcesUpdate(int versionCode, int updateType);

    void gameUpdatePackage(String updatePackageUrl);

    void gameUpdateNickName(String roleId, String roleName);

    /**
     * Paired with gameUserGameData and the other game* methods as calls the game makes into the
     * platform, rather than lifecycle forwarding.
     */
    void sendUserData(int index, String data);

    void gameUserGameData(int gameId);

}
