/*
 * Posts a notification with id 1 and keeps its manager, builder and built notification in public
 * static fields that both init methods share. initNotification builds and posts a progress
 * notification (text "进度:0%", bar at 0 of 100) only when no notification is held.
 * initNotificationEnd posts a title-only notification when none is held, and otherwise just clears
 * the held reference. On Android 8.0 and later, both methods create channel "my_channel_01" before
 * building, because a notification there must name a channel.
 */
package com.valmevik.browser.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valmevik.browser.R;

/**
 * 通知栏制作帮助类.
 */
public class NoticeColumnUtil {
    /**
     * The latest built notification. Null means none is held, and both init methods test this
     * before building anything.
     */
    public static Notification notification;

    public static void setNotificationManager(NotificationManager notificationManager) {
        NoticeColumnUtil.notificationManager = notificationManager;
    }

    /**
     * Both init methods set this from the activity's system service. Being static, it outlives the
     * activity passed in.
     */
    public static NotificationManager notificationManager;
    /**
     * Builder from the latest build, left public after build() has been called on it.
     */
    public static NotificationCompat.Builder notificationBuilder;

    //创建Notification
    public static void initNotification(String activityName, final Activity activity) {
        // The manager is fetched on every call here, even when a notification is already held and
        // nothing else happens.
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        setNotificationManager(notificationManager);
        if (notification == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0
                // Creating a channel with an id that already exists does not add a second channel,
                // so repeated calls reuse "my_channel_01".
                NotificationChannel mChannel = new NotificationChannel("my_channel_01", "我是渠道名字", NotificationManager.IMPORTANCE_LOW);
                //通知管理器创建了一个渠道
                notificationManager.createNotificationChannel(mChannel);
                // The channel id set here must match the channel created above, or Android 8.0+
                // will not show the notification.
                notificationBuilder = new NotificationCompat.Builder(activity)
                        .setChannelId("my_channel_01")
                        .setContentTitle(activityName)
                        .setContentText("进度:0%")
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
                        .setProgress(100, 0, false)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.mipmap.ic_mia_logo);
                 notification = notificationBuilder.build();
            } else {//Android 8.0以下
                // No channel exists below 8.0. setOngoing(true) keeps this notification from being
                // swiped away, which the 8.0+ branch does not set.
                notificationBuilder = new NotificationCompat.Builder(activity)
                        .setContentTitle(activityName)
                        .setContentText("进度:0%")
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setProgress(100, 0, false)
                        .setSmallIcon(R.mipmap.ic_mia_logo)
                        .setOngoing(true);
                notification = notificationBuilder.build();
            }
            // Both methods post with id 1, so a later notify with that id replaces this
            // notification instead of adding another.
            notificationManager.notify(1, notification);//构建一个ID为1的通知
        }
    }

    //创建Notification
    public static void initNotificationEnd(String activityName, final Activity activity) {
        // Unlike initNotification, the manager is fetched only when a new notification will be
        // built.
        if (notification == null) {
            notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            setNotificationManager(notificationManager);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0
                NotificationChannel mChannel = new NotificationChannel("my_channel_01", "我是渠道名字", NotificationManager.IMPORTANCE_LOW);
                //通知管理器创建了一个渠道
                notificationManager.createNotificationChannel(mChannel);
                // This builder sets only a title, with no progress bar and no content text.
                notificationBuilder = new NotificationCompat.Builder(activity)
                        .setChannelId("my_channel_01")
                        .setContentTitle(activityName)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.mipmap.ic_mia_logo);
                notification = notificationBuilder.build();
            } else {//Android 8.0以下
                notificationBuilder = new NotificationCompat.Builder(activity)
                        .setContentTitle(activityName)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.mipmap.ic_mia_logo)
                        .setOngoing(true);
                notification = notificationBuilder.build();
            }
            notificationManager.notify(1, notification);//构建一个ID为1的通知
        } else {
            // Posts nothing and only drops the reference; the shown notification stays. For
            // example, initNotification then initNotificationEnd clears the field, and a second
            // initNotificationEnd then posts the title-only one.
            notification = null;
        }

    }

}
