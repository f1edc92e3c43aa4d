/*
 * On each broadcast, picks one of the favorite lessons from BookmarkDbHelper at random and posts
 * it as a notification. Tapping it opens HomeActivity with the chosen list position in
 * "EXTRA_PHRASE_ENTRY_POS". The last position is kept in phraseIndex and passed back to
 * RandomUtils.randomNotEqual on the next pick. Channel creation, notification ids and the pre-O
 * path match AlarmLearnLanguageReceiver, so either receiver's notification replaces the other's.
 * Nothing is posted when there are no favorites.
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

import java.util.ArrayList;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.lang.RandomUtils;

import lesson.store.BookmarkDbHelper;

import model.LessonEntry;

/**
 * Shows a random favorite lesson as a notification, with the phrase as title and its English
 * description as body.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Favorites loaded on the latest broadcast; the position put in the intent indexes this list's
     * order, not a lesson id.
     */
    ArrayList<LessonEntry> phrases;
    private android.app.NotificationManager notificationManager;
    /**
     * -1 before the first pick, which lies outside the range 0 to size-1; afterwards it holds the
     * position last shown.
     */
    int phraseIndex = -1;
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
        BookmarkDbHelper dbHelper = new BookmarkDbHelper(context);
        phrases = dbHelper.getFavoriteLessons();
        // A null or empty list returns before any notification is built, so the bounds below are
        // at least 0 to 0.
        if(phrases == null) return;
        if(phrases.size() == 0) return;

        // With three favorites the bounds are 0 and 2; the result selects both the title and the
        // body, and becomes the previous-value argument on the next broadcast.
        phraseIndex = RandomUtils.randomNotEqual(phraseIndex,0,phrases.size()-1);
        String notifyTitle = phrases.get(phraseIndex).getTitle();
        String notifyBody = phrases.get(phraseIndex).getDescription();

        Intent mainIntent = new Intent(context, HomeActivity.class);
        mainIntent.putExtra("EXTRA_PHRASE_ENTRY_POS",phraseIndex);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(mainIntent);
        // From API 31 mutability must be declared. AlarmLearnLanguageReceiver uses request code 1
        // for the same target; UPDATE_CURRENT gives an earlier PendingIntent of this receiver this
        // favorite's position.
        int flag = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, flag);

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        int id;
        Notification notification;
        // On O and later the channel builder is used; earlier versions use a builder without a
        // channel and set the flags by hand.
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

    }
}
