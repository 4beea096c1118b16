/*
 * Shows a privacy-agreement dialog built from a named layout and reports the user's choice to the
 * listener: agree(true) for the agree button and agree(false) for the disagree button.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.view.View;

import com.zalrilin.qile.listener.PrivacyAgreementListener;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

public class ShowPrivacyDialog1 {
    private static final String TAG = "ShowPrivacyDialog1";

    /**
     * The layout must hold the buttons "qile_privacy_agree" and "qile_privacy_disagree". The dialog
     * cannot be cancelled, so one of them has to be pressed.
     */
    public static void showPrivacyDialog1(Activity activity, String layoutName, final PrivacyAgreementListener listener) {
        LogUtil.i(TAG, "执行了 showPrivacyDialog1，layoutName = " + layoutName);
        View view = DialogUtil.getView(activity, layoutName);
        // Flags 0, 0 mean neither back nor a touch outside closes the dialog. It is shown on the
        // caller's thread before the buttons are wired, so this method has to be called from the
        // UI thread; unlike the other dialogs here, it does not post to runOnUiThread.
        final BaseDialog dialog = BaseDialog.showBaseDialog(activity, "qileDialog", view, 0, 0);

        view.findViewById(GetResource.getResourceID(activity, "qile_privacy_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "执行了同意隐私协议");
                // Dismissed before the listener runs, so the dialog is already closing when the
                // choice is reported.
                dialog.dismiss();
                listener.agree(true);
            }
        });
        view.findViewById(GetResource.getResourceID(activity, "qile_privacy_disagree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "执行了不同意隐私协议");
                dialog.dismiss();
                listener.agree(false);
            }
        });
    }
}
