/*
 * Shows a one-button AlertDialog with the given title, message and button text, built on the UI
 * thread, and calls the listener when the button is pressed.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrilin.qile.listener.TipsDefaultDialogListener;
import com.zalrilin.qile.util.LogUtil;

public class TipsDefaultDialog {
    private static final String TAG = "TipsDefaultDialog";

    /**
     * A notice with a single button; it cannot be cancelled, so the listener always runs.
     */
    public static void showDialog(final Activity activity, final String title, final String content, final String button,
                                  final TipsDefaultDialogListener listener) {
        LogUtil.i(TAG, "执行了 showDialog，title = " + title + " ,content = " + content);
        // Posted to the UI thread, because the AlertDialog must be built and shown there; this
        // lets callers on worker threads use the method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) blocks back, so the positive button is the only way to
                // close the dialog.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(content)
                        .setCancelable(false)
                        .setPositiveButton(button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.i(TAG, "执行了点击按钮 " + button);
                                dialog.dismiss();
                                // click runs on the UI thread, after the dismiss call.
                                listener.click();
                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }
}
