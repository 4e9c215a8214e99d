package com.brisaro.HOGame;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the daily notification that GameApp set an alarm for. Alarms 1-3 share notification 1 and
 * alarms 5-8 notification 2, the ids GameApp cancels before setting a new alarm. From Android 8 on
 * it goes to the app's "daily" channel.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", 0);
        int notificationId = id >= 1 && id <= 3 ? 1 : (id >= 5 && id <= 8 ? 2 : 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("daily",
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("daily");
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true)
                .build();
        manager.notify(notificationId, notification);
    }
}
