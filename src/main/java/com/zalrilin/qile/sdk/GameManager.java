/*
 * Holds game state in static fields: the current GameActivity, the last context passed to
 * getInstance, and the time of the last counted back press. exitGameLogic decides whether an exit
 * request closes the game, and channel_key picks the channel string from config, control data or
 * resources. setGameActivity must run before exitGameLogic closes the game or channel_key is
 * called, since both use gameActivity.
 */
package com.zalrilin.qile.sdk;

import android.content.Context;
import android.os.Handler;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.GameControlBean;
import com.zalrilin.qile.controller.ConfigPublic;
import com.zalrilin.qile.listener.ExitGameListener;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmpty;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

public class GameManager {
    private static GameManager gameManager;
    public static GameActivity gameActivity;
    public static Context mContext;
    /**
     * Starts at 0, so the first non-oversea exit request always shows the tip.
     */
    public static long backTime;

    private GameManager() {

    }

    public static GameManager getInstance(Context context) {
        mContext = context;
        if (gameManager == null) {
            synchronized (GameManager.class) {
                if (gameManager == null) {
                    gameManager = new GameManager();
                }
            }
        }
        return gameManager;
    }

    public static void setGameActivity(GameActivity activity) {
        gameActivity = activity;
    }

    public void debug(boolean debug) {
        LogUtil.debug(debug);
    }

    public String gameParam(String key) {
        return ConfigPublic.getInstance(mContext).getParam(key);
    }

    /**
     * A null listener does nothing. Otherwise a double press is needed within 3000 ms: with
     * backTime 0, a press at 10000 shows the tip and sets backTime to 10000; a press at 12000
     * (2000 later) exits, while one at 14000 (4000 later) shows the tip again and restarts the
     * window.
     */
    public void exitGameLogic(boolean overseaExit, final ExitGameListener exitGameListener) {
        if (exitGameListener != null) {
            if (overseaExit) {
               exitGameListener.exitSuccess();
               // The listener is told first; finish and System.exit follow 200 ms later. new
               // Handler() binds to the calling thread's Looper, so this must be called on a
               // thread that has one.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       gameActivity.finish();
                       System.exit(0);
                   }
               }, 200);
            } else {
                if ((System.currentTimeMillis() - backTime) > 3000) {
                    backTime = System.currentTimeMillis();
                    MakeText.toast(mContext, GetResource.getResourceString(mContext, "qile_exit_game_tip"));
                } else {
                    exitGameListener.exitSuccess();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gameActivity.finish();
                            System.exit(0);
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Order is the "app_channel" config param, then GameControlBean.gameChannel, then the
     * "game_channel" resource; the first non-empty one wins, and the resource value is returned
     * even when empty.
     */
    public static String channel_key() {
        String channel = null;
        if (!IsEmpty.isEmpty(ConfigPublic.getInstance(gameActivity).getParam("app_channel"))) {
            channel = ConfigPublic.getInstance(gameActivity).getParam("app_channel");
        } else if (!IsEmpty.isEmpty(GameControlBean.getInstance().gameChannel)) {
            channel = GameControlBean.getInstance().gameChannel;
        } else {
            channel = GetResource.getResourceString(gameActivity, "game_channel");
        }
        return channel;
    }
}
