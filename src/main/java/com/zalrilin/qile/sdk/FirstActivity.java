/*
 * Launch activity that loads the public config, shows a privacy dialog when the config asks for
 * one, and then starts GameActivity and finishes itself. When "app_show_privacy" is "1", entry
 * waits for the user's choice; declining finishes the activity and ends the process. A static
 * field keeps a second instance of this activity from going on past sdkInit.
 */
package com.zalrilin.qile.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.controller.ConfigPublic;
import com.zalrilin.qile.dialog.ShowPrivacyDialog1;
import com.zalrilin.qile.listener.PrivacyAgreementListener;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

public class FirstActivity extends Activity {
    private static String TAG = "FirstActivity";
    private static Activity mActivity=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "执行了onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		setContentView(GetResource.getResourceLayoutID(this, "first"));

        // The config has to be loaded before getParam reads "app_show_privacy" below.
        ConfigPublic.getInstance(this).getSDKconfig("qile_public.properties");

		if ("1".equals(ConfigPublic.getInstance(this).getParam("app_show_privacy"))) {
			ShowPrivacyDialog1.showPrivacyDialog1(FirstActivity.this, "qile_dialog_privacy1", new PrivacyAgreementListener() {
				@Override
				public void agree(boolean agree) {
					LogUtil.i(TAG, "执行了同意协议 agree = " + agree);
					if (agree) {
						sdkInit();
					} else {
						finish();
						System.exit(0);
					}
				}
			});

		} else {
			LogUtil.i(TAG, "执行了隐藏协议");
			sdkInit();
		}

    }

    /**
     * mActivity is private and set only here, never reset, so once one instance has passed, any
     * other instance in the same process finishes here without entering the game.
     */
    public void sdkInit(){
        if (null != mActivity) {
            if(!mActivity.equals(this)) {
                LogUtil.d(TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
                finish();
                return;
            }
        }
        mActivity = this;

        enterGame();
    }

    /**
     * Package-private so YybAuthListener can call it after authorisation; finishing removes this
     * activity from the back stack once GameActivity starts.
     */
    final void enterGame(){
		LogUtil.e(TAG, "执行了enterGame");
		Intent intent = new Intent();
		intent.setClass(this, GameActivity.class);
		startActivity(intent);
		finish();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.e(TAG, "执行了onNewIntent");
		super.onNewIntent(intent);
	}
}
