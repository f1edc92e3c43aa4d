/*
 * On each broadcast, posts a fixed reminder notification that opens HomeActivity when tapped, with
 * the app name as title and a string resource as body. It then lowers every stored lesson's learn
 * count by 2. On Android O and later the notification goes through a high-importance channel that
 * buildChannelNotification creates on first use; earlier versions build an insistent,
 * auto-cancelling notification directly. The channel and the notification ids 111 and 602 match
 * AlarmReceiver's, so a reminder from one receiver replaces a shown notification from the other.
 */
package com.jalnotia.englishlistening.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.jalnotia.englishlistening.HomeActivity;
import com.jalnotia.japaneselistening.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import lesson.store.BookmarkDbHelper;

import model.LessonEntry;

public class AlarmLearnLanguageReceiver extends BroadcastReceiver {
    /**
     * Fetched lazily by buildChannelNotification; onReceive uses its own local manager instead.
     */
    private android.app.NotificationManager notificationManager;
    final int notificationId = 111;

    @SuppressLint("WrongConstant")
    private NotificationCompat.Builder buildChannelNotification(Context context, String notifyTitle, String notifyBody, PendingIntent contentIntent) {
        // Stays null below O, and onReceive only calls this method on O and later.
        NotificationCompat.Builder notificationBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // A channel's importance cannot change once it exists, so importance and vibration are
            // set only when the lookup finds no channel.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("my_package_channel_1");
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
                notificationChannel = new NotificationChannel("my_package_channel_1", "my_package_channel", importance);
                notificationChannel.setDescription("my_package_first_channel");
                notificationChannel.enableVibration(true);
                // Alternating off and on durations in milliseconds, starting with a 100 ms wait.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder = new NotificationCompat.Builder(context, "my_package_channel_1");

            notificationBuilder.setContentTitle(notifyTitle)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentText(notifyBody)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setTicker(notifyBody);

        }
        return notificationBuilder;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String notifyTitle = context.getString(R.string.app_name);
        String notifyBody = context.getString(R.string.alarm_learn_korean);

        Intent mainIntent = new Intent(context, HomeActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(mainIntent);
        // From API 31 a PendingIntent must declare its mutability, so only FLAG_IMMUTABLE is
        // passed there; earlier versions update an existing PendingIntent in place.
        int flag = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_IMMUTABLE;
        // Its own request code: AlarmReceiver's request code 0 with the same target carries a
        // favorite's position.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(1, flag);

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        int id;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = buildChannelNotification(context, notifyTitle, notifyBody, pendingIntent);
            id = this.notificationId;
            notification = notificationBuilder.build();
        } else {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(notifyTitle)
                    .setContentText(notifyBody);
            notificationBuilder.setContentIntent(pendingIntent);
            id = 602;
            notification = notificationBuilder.build();
            // Assigning replaces the flags that build() set; FLAG_INSISTENT repeats the alert
            // sound until the notification is cancelled or the shade is opened.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        }
        notificationManager.notify(id, notification);
        BookmarkDbHelper dbHelper = new BookmarkDbHelper(context);
        // Each lesson's count drops by 2 and is written back one at a time; no lower bound is
        // applied, so a count of 1 becomes -1.
        for(LessonEntry entry:dbHelper.getAllLessons()){
            entry.setLearnCount(entry.getLearnCount() - 2);
            dbHelper.replaceLesson(entry);
        }
    }
}
