/*
 * Shows a loading dialog whose image runs an animation loaded from resources, and closes it later.
 * The dialog built by showLoadingDialog is kept in a static field so stopLoadingDialog can reach
 * it; a second show replaces that reference, so only the latest dialog is passed to stop.
 */
package com.zalrilin.qile.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

public class ShowLoadingDialog {
    private static final String TAG = "ShowLoadingDialog";
    private static BaseDialog dialog;

    public static void showLoadingDialog(final Context context) {
        View view = DialogUtil.getView(context, "qile_loading");
        // Views and animations are looked up by resource name at run time, so the layout
        // "qile_loading" must contain a view named "loading_image".
        ImageView loadingImage = view.findViewById(GetResource.getResourceID(context, "loading_image"));
        Animation loadingAnim = AnimationUtils.loadAnimation(context, GetResource.getResourceAnimID(context, "qile_loading"));
        loadingImage.setAnimation(loadingAnim);
        dialog = BaseDialog.showBaseDialog(context, "qileDialog", view, 1, 1);
    }

    public static void stopLoadingDialog() {
        LogUtil.i(TAG, "执行了 stopLoadingDialog，dialog = " + dialog);
        // Passes whatever dialog was stored last, which is null if showLoadingDialog has not run
        // yet; how null is handled is left to BaseDialog.
        BaseDialog.stopBaseDialog(dialog);
    }
}
