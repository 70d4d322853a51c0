package com.cyvelio.njanyathrikan.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtil {

    private NotificationUtil() {}

    /**
     * Creates the channel described by data (again, without harm, if it exists) and returns its
     * id. Below Android 8.0 there are no channels and it returns null.
     */
    public static String createNotificationChannel(Context context, MockDatabase.BigPictureStyleSocialAppData data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(data.getChannelId(), data.getChannelName(), data.getChannelImportance());
            channel.setDescription(data.getChannelDescription());
            channel.enableVibration(data.isChannelEnableVibrate());
            channel.setLockscreenVisibility(data.getChannelLockscreenVisibility());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            return data.getChannelId();
        }
        return null;
    }
}
