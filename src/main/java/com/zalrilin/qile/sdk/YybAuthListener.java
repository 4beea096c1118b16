/*
 * Receives the payment SDK's authorisation result for FirstActivity: success logs and calls
 * enterGame to start the game, while failure only logs, leaving the activity open without
 * entering.
 */
package com.zalrilin.qile.sdk;

import com.tencent.qqdownloader.pay.api.IQQDownloaderApi;
import com.zalrilin.qile.util.LogUtil;

class YybAuthListener implements IQQDownloaderApi.AuthListener {
    final FirstActivity firstActivity;

    YybAuthListener(FirstActivity firstActivity) {
        this.firstActivity = firstActivity;
    }

    public void onAuthSuceed() {
        LogUtil.i("YYB SDK Auth", "鉴权成功");
        firstActivity.enterGame();
    }

    public void onAuthFailed(int errorCode) {
        LogUtil.e("YYB SDK Auth", "鉴权失败");
    }
}
