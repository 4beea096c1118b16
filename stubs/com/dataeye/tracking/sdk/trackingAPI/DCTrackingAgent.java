// Stand-in for the DataEye analytics tracker: records its start-up and each resume and pause of
// the game, in order.
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DCTrackingAgent {
    private static final String TAG = "DCTrackingAgent";
    private static final List<String> calls = new ArrayList<>();

    private DCTrackingAgent() {
    }

    public static synchronized void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        calls.add("init:" + appId + ":" + channelId);
        Log.i(TAG, "执行了initWithAppIdAndChannelId，appId = " + appId + " ,channelId = " + channelId);
    }

    public static synchronized void resume(Context context) {
        calls.add("resume");
        Log.i(TAG, "执行了resume");
    }

    public static synchronized void pause(Context context) {
        calls.add("pause");
        Log.i(TAG, "执行了pause");
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void reset() {
        calls.clear();
    }
}
