/*
 * Supplies the fixed settings of one notification channel. Each call to getBigPictureStyleData
 * builds a new holder, and its getters return constants that
 * NotificationUtil.createNotificationChannel reads when it creates the channel.
 */
package com.cyvelio.njanyathrikan.notification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Settings of the notification channel that pushed travelogue messages are posted on.
 */
public class MockDatabase {

    public static BigPictureStyleSocialAppData getBigPictureStyleData() {
        return new BigPictureStyleSocialAppData();
    }

    public static class BigPictureStyleSocialAppData {
        /**
         * The id is what the system knows the channel by. A different id creates a second channel
         * instead of changing this one.
         */
        private final String mChannelId = "channel_travelogues";
        private final CharSequence mChannelName = "Travelogues";
        private final String mChannelDescription = "New travelogues, likes, comments and followers";
        /**
         * IMPORTANCE_HIGH lets notifications make a sound and appear as heads-up. Once the channel
         * exists, the system keeps the importance it was first created with, so changing this
         * value does not reach users who already have the channel.
         */
        private final int mChannelImportance = NotificationManagerCompat.IMPORTANCE_HIGH;
        private final boolean mChannelEnableVibrate = true;
        private final int mChannelLockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC;

        public String getChannelId() {
            return mChannelId;
        }

        public CharSequence getChannelName() {
            return mChannelName;
        }

        public String getChannelDescription() {
            return mChannelDescription;
        }

        public int getChannelImportance() {
            return mChannelImportance;
        }

        public boolean isChannelEnableVibrate() {
            return mChannelEnableVibrate;
        }

        public int getChannelLockscreenVisibility() {
            return mChannelLockscreenVisibility;
        }
    }
}
