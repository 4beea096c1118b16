// Stand-in for the Tencent app-store (YYB) licence check: only the listener through which the
// game learns whether the check passed.
package com.tencent.qqdownloader.pay.api;

public interface IQQDownloaderApi {
    interface AuthListener {
        void onAuthSuceed();

        void onAuthFailed(int errorCode);
    }
}
