// Stand-in for the Tencent YSDK share service: keeps the one share callback the game registers.
package com.tencent.ysdk.module.share;

import android.util.Log;

public class ShareApi {
    private static final String TAG = "ShareApi";
    private static final ShareApi INSTANCE = new ShareApi();

    private volatile ShareCallBack shareCallBack;

    private ShareApi() {
    }

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        Log.i(TAG, "执行了regShareCallBack");
        shareCallBack = callBack;
    }

    public ShareCallBack getShareCallBack() {
        return shareCallBack;
    }

    public static void reset() {
        INSTANCE.shareCallBack = null;
    }
}
