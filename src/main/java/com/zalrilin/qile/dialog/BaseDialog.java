package com.zalrilin.qile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

/**
 * Dialog built from a style name and a content view; the flags are 1 for true and 0 for false.
 */
public class BaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static BaseDialog showBaseDialog(Context context, String styleName, View view, int cancelable, int canceledOnTouchOutside) {
        LogUtil.i(TAG, "执行了 showBaseDialog，styleName = " + styleName);
        BaseDialog dialog = new BaseDialog(context, GetResource.getResourceStyleID(context, styleName));
        dialog.setContentView(view);
        dialog.setCancelable(cancelable == 1);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside == 1);
        dialog.show();
        return dialog;
    }

    public static void stopBaseDialog(BaseDialog dialog) {
        LogUtil.i(TAG, "执行了 stopBaseDialog，dialog = " + dialog);
        // dismiss may be called from any thread; it posts to the dialog's own thread.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
