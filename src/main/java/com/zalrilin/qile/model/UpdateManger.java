/*
 * updatePackage moves the work to a pool thread, where downloadApk streams the URL into one fixed
 * cache file and, on success, installApk copies that file into a package-installer session and
 * commits it. A failed download shows a toast and stops before any install starts; a failed
 * install is only logged and its session is abandoned. Both steps reuse the same file name, so
 * each download overwrites the apk left by the previous one.
 */
package com.zalrilin.qile.model;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new apk and hands it to the system package installer.
 */
public class UpdateManger {
    private static final String TAG = "UpdateManger";
    /**
     * One name serves both as the cache file name and as the entry name written inside the
     * installer session.
     */
    private static final String APK_NAME = "update.apk";
    private static final String ACTION_INSTALL = "com.zalrilin.qile.UPDATE_INSTALL";
    private final Activity mActivity;

    public UpdateManger(Activity activity) {
        mActivity = activity;
    }

    public void updatePackage(final String url) {
        LogUtil.i(TAG, "执行了 updatePackage，url = " + url);
        // Network and file work stay off the UI thread; MakeText posts the failure toast back to
        // the main thread.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                File apk = downloadApk(url);
                // A null file means downloadApk has already logged the error and deleted any
                // partial file, so only the toast is left to do.
                if (apk == null) {
                    MakeText.toast(mActivity, "更新包下载失败");
                    return;
                }
                installApk(apk);
            }
        });
    }

    /**
     * Returns the downloaded file, or null when the download fails.
     */
    private File downloadApk(String url) {
        File dir = mActivity.getCacheDir();
        if (dir == null) {
            // Fallback directory used only when the cache directory is unavailable; either way the
            // file is named update.apk.
            dir = mActivity.getExternalFilesDir(null);
        }
        File apk = new File(dir, APK_NAME);
        HttpURLConnection connection = null;
        try {
            LogUtil.i(TAG, "开始下载更新包，保存到 " + apk.getAbsolutePath());
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 seconds to connect and 30 seconds between reads; a stall past either raises an
            // IOException and ends in the failure branch.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            int code = connection.getResponseCode();
            // Any status other than 200 becomes an IOException so it takes the same
            // delete-and-return-null path as a network error.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // These closes run even when a read or write fails, before the outer catch deletes
                // the partial file.
                out.close();
                in.close();
            }
            LogUtil.i(TAG, "更新包下载完成，大小 = " + apk.length());
            return apk;
        } catch (IOException e) {
            LogUtil.e(TAG, "更新包下载失败 url = " + url + " ,error = " + e);
            // Removes a partly written file so no truncated apk stays in the cache.
            apk.delete();
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, releasing the connection after the streams
                // are closed.
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the apk into an installer session and commits it; the result is broadcast to
     * ACTION_INSTALL in this package.
     */
    private void installApk(File apk) {
        PackageInstaller.Session session = null;
        try {
            LogUtil.i(TAG, "开始安装更新包");
            PackageInstaller installer = mActivity.getPackageManager().getPackageInstaller();
            // MODE_FULL_INSTALL replaces the whole package rather than adding split parts to an
            // installed one.
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);

            InputStream in = new FileInputStream(apk);
            // Passing the exact file length lets the installer size the entry; offset 0 writes
            // from its start.
            OutputStream out = session.openWrite(APK_NAME, 0, apk.length());
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // fsync comes before close so the written bytes are on disk before commit reads
                // the session.
                session.fsync(out);
            } finally {
                out.close();
                in.close();
            }

            Intent intent = new Intent(ACTION_INSTALL).setPackage(mActivity.getPackageName());
            // FLAG_UPDATE_CURRENT reuses one PendingIntent for request code 0; the installer adds
            // status extras to this intent, which needs it to be mutable.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pendingIntent.getIntentSender());
            LogUtil.i(TAG, "更新包已提交安装，sessionId = " + sessionId);
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "更新包安装失败 error = " + e);
            // Abandoning tells the installer to discard the staged data; setting the field to null
            // stops the finally block from closing it again.
            if (session != null) {
                session.abandon();
                session = null;
            }
        } finally {
            // On success the committed session is only closed; the install itself continues in the
            // system.
            if (session != null) {
                session.close();
            }
        }
    }
}
