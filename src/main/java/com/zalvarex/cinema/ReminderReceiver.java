/*
 * Posts the reminder notification whenever its broadcast arrives, registering the channel first on
 * API 26+ and attaching a tap action that opens MainActivity.
 */
package com.zalvarex.cinema;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class ReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        NotificationManager nm =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        // Channels are required from API 26; registering the same id again on every broadcast does
        // not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(
                    "cinema", "تذكيرات سينما زمان",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(ctx, MainActivity.class);
        // The fixed request code 7 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // reminders.
        PendingIntent pi = PendingIntent.getActivity(ctx, 7, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(ctx, "cinema") : new Notification.Builder(ctx);
        b.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("🎬 سينما زمان")
                .setContentText("وقت فيلم الليلة! كمّل اللي بدأته أو اختر كلاسيكية جديدة.")
                .setContentIntent(pi)
                .setAutoCancel(true);
        // The fixed id makes each new reminder replace the previous one instead of stacking.
        nm.notify(666222, b.build());
    }
}
