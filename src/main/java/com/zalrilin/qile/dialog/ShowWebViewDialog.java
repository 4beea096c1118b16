/*
 * Shows a web page in a full-screen dialog that cannot be cancelled, built entirely in code, and
 * calls the listener once the user presses the single button under the page. All building runs
 * inside runOnUiThread, so showDialog may be called from any thread.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalrilin.qile.listener.ShowWebViewListener;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

public class ShowWebViewDialog {
    private static final String TAG = "ShowWebViewDialog";

    /**
     * Shows the page with one "知道了" button under it; the dialog cannot be cancelled.
     */
    public static void showDialog(final Activity activity, final String url, final ShowWebViewListener listener) {
        LogUtil.i(TAG, "执行了 showDialog，url = " + url);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The style is looked up by its resource name, "qileDialog".
                final Dialog dialog = new Dialog(activity, GetResource.getResourceStyleID(activity, "qileDialog"));

                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);

                final WebView webView = new WebView(activity);
                // JavaScript is enabled for the loaded page.
                webView.getSettings().setJavaScriptEnabled(true);
                // Links open inside the dialog, not in a browser.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
                // A height of 0 with weight 1 makes the page take all the vertical room the button
                // leaves.
                layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

                Button button = new Button(activity);
                button.setText("知道了");
                layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i(TAG, "执行了点击知道了");
                        // The dialog is dismissed and the WebView destroyed before the listener is
                        // told, so the page stops loading and its scripts stop running.
                        dialog.dismiss();
                        webView.destroy();
                        listener.click();
                    }
                });

                // MATCH_PARENT on the content layout alone does not fill the screen; the window
                // layout set after show does that.
                dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The style is floating, so the window is stretched for the page to get the room.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        });
    }
}
