package com.zalrilin.qile.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalrilin.qile.util.LogUtil;

/**
 * A web page laid over the game at a given position and size.
 */
public class LoadWebView {
    private static final String TAG = "LoadWebView";
    private final Activity mActivity;
    private volatile WebView webView;

    public LoadWebView(Activity activity) {
        mActivity = activity;
    }

    public void loadWebView(final String url, final int x, final int y, final int width, final int height) {
        LogUtil.i(TAG, "执行了 loadWebView，url = " + url + " ,x = " + x + " ,y = " + y + " ,width = " + width + " ,height = " + height);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page already shown is replaced by the new one.
                cleanWebView();
                webView = new WebView(mActivity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin = x;
                params.topMargin = y;
                mActivity.addContentView(webView, params);
                webView.loadUrl(url);
            }
        });
    }

    public void cleanWebView() {
        LogUtil.i(TAG, "执行了 cleanWebView，webView = " + webView);
        final WebView view = webView;
        if (view == null) {
            return;
        }
        webView = null;
        // Runs at once on the UI thread, otherwise it is posted there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.destroy();
            }
        });
    }

    /**
     * False once the page is closed, by cleanWebView or by the back key.
     */
    public boolean isOpen() {
        return webView != null;
    }

    /**
     * Gets every key event, down and up. Back goes back in the page history, or closes the page
     * when there is none; it is always consumed. Other keys go to the page.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView == null) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (webView.canGoBack()) {
                    LogUtil.i(TAG, "执行了网页返回上一页");
                    webView.goBack();
                } else {
                    LogUtil.i(TAG, "执行了关闭网页");
                    cleanWebView();
                }
            }
            return true;
        }
        return webView.dispatchKeyEvent(event);
    }
}
