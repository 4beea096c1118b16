/*
 * registAlarmReceiver schedules a repeating daily broadcast to this receiver, and
 * destoryRegisterReceiver cancels it; both build their PendingIntent through alarmIntent, so the
 * cancel matches the registered alarm. onReceive checks PushContent.control at each firing, so
 * turning the switch off stops notifications without cancelling the alarm. Every notification uses
 * one fixed id, so a new reminder replaces one still shown.
 */
package com.zalrilin.qile.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalrilin.qile.controller.PushContent;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

/**
 * Daily reminder: the alarm fires once a day and shows a notification while the push switch is on.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";
    private static final String CHANNEL_ID = "qile_push";
    private static final int NOTIFICATION_ID = 1;

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // The same component, request code 0 and flags on every call give an equal PendingIntent,
        // which is what lets cancel find the registered alarm; FLAG_UPDATE_CURRENT reuses it
        // instead of creating a second one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void registAlarmReceiver(Context context) {
        LogUtil.i(TAG, "执行了 registAlarmReceiver");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // First reminder one day from now, then once a day.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public static void destoryRegisterReceiver(Context context) {
        LogUtil.i(TAG, "执行了 destoryRegisterReceiver");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "执行了 onReceive，PushContent.control = " + PushContent.control);
        // Only the value 1 means on; any other value drops this firing silently.
        if (PushContent.control != 1) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // From Android O a notification must name a channel; creating an existing channel id again
        // does not add a second channel, so this runs on each firing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Channel name and title both use the app's label; a missing qile_push_tip string gives
        // empty body text.
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(GetResource.getResourceString(context, "qile_push_tip"))
                .setAutoCancel(true);

        // Tapping the notification opens the game.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package with no launcher activity still gets a notification, but tapping it opens
        // nothing.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
