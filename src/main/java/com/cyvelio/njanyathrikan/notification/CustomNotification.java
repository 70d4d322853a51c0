/*
 * Posts a push notification for a travelogue, either with a downloaded banner image or with
 * expanded text. Both public methods follow the same steps. They parse travelogue_id into notif_id
 * and get a channel from NotificationUtil. They then build an intent carrying id, title and type
 * to DashBoard or DeepLinkSplash, wrap it in a PendingIntent keyed by notif_id, and post under
 * that same id. If building or posting throws, each retries with a BigTextStyle notification.
 * notif_id is an instance field, so each call overwrites the value left by the previous one.
 */
package com.cyvelio.njanyathrikan.notification;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cyvelio.njanyathrikan.Activities.DeepLinkSplash;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.R;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomNotification {

    Context context;
    String GROUP_NAME = "DEFAULT";
    String GROUP_NAME2 = "DEFAULT2";
    int notif_id=0;

    public CustomNotification(Context context) {
        this.context = context;

    }

    /**
     * Downloads the banner on the calling thread through getBitmapFromURL before building, so the
     * call blocks until the image arrives or fails. A failed download passes a null bitmap to
     * bigPicture rather than skipping the notification.
     */
    public void generateBigPictureStyleNotification(String title, String message, String banner, String travelogue_id,String type) {

        NotificationManagerCompat.from(context.getApplicationContext());

        // Integer.parseInt throws NumberFormatException here when travelogue_id is null or not an
        // integer; it is caught and nothing is posted in that case.
        try {
            // The parsed number serves as both the PendingIntent request code and the notification
            // id. For example, "0042" parses to 42 and is posted as notification 42.
            notif_id = Integer.parseInt(travelogue_id);
        } catch (NumberFormatException e) {
            return;
        }

        Log.d("TAG", "generateBigPictureStyleNotification()");
        MockDatabase.BigPictureStyleSocialAppData data = MockDatabase.getBigPictureStyleData();
        String channelId = NotificationUtil.createNotificationChannel(context, data);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                .bigPicture(getBitmapFromURL(banner))
                .setBigContentTitle(title)
                .setSummaryText(message);

        Intent intent = null;
        // travelogue_id is non-null here because parseInt already rejected null. The check
        // compares text, so "+9544" parses to 9544 yet still opens DeepLinkSplash.
        if(travelogue_id.equals("9544")){
            intent = new Intent(context, DashBoard.class);

        }else{
            intent = new Intent(context, DeepLinkSplash.class);
        }
        // All three values travel as String extras under the keys id, title and type.
        intent.putExtra("id",travelogue_id);
        intent.putExtra("title",title);
        intent.putExtra("type",type);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // Using notif_id as the request code keeps PendingIntents apart per travelogue: ids 12 and
        // 13 get separate intents. A second push for 12 matches the first intent, and
        // FLAG_UPDATE_CURRENT replaces its extras with the new title and type.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                notif_id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        try {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .addAction(R.drawable.ic_notification, "Open App", resultPendingIntent)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorGreen))
                    .setStyle(bigPictureStyle
                            .bigLargeIcon(null));

            // Posting with the same notif_id replaces any notification already shown for that
            // travelogue instead of adding another.
            NotificationManagerCompat.from(context).notify(notif_id, notificationBuilder.build());
        }catch (Exception e){
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .addAction(R.drawable.ic_notification, "Open App", resultPendingIntent)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorGreen))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)
                            .setBigContentTitle(title)
                            .setSummaryText(message));

            NotificationManagerCompat.from(context).notify(notif_id, notificationBuilder.build());
        }
    }

    /**
     * Text-only variant with the same id parsing, routing and PendingIntent as the picture method.
     * It downloads nothing, so it makes no network request before posting.
     */
    public void generateTextNotification(String title, String message, String banner, String travelogue_id,String type) {

        NotificationManagerCompat.from(context.getApplicationContext());

        Log.d("TAG", "generateBigPictureStyleNotification()");
        try {
            notif_id = Integer.parseInt(travelogue_id);
        } catch (NumberFormatException e) {
            return;
        }

        MockDatabase.BigPictureStyleSocialAppData data = MockDatabase.getBigPictureStyleData();
        String channelId = NotificationUtil.createNotificationChannel(context, data);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .setSummaryText(message);


        Intent intent = null;
        if(travelogue_id.equals("9544")){
            intent = new Intent(context, DashBoard.class);

        }else{
            intent = new Intent(context, DeepLinkSplash.class);
        }

        intent.putExtra("id",travelogue_id);
        intent.putExtra("title",title);
        intent.putExtra("type",type);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                notif_id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        try {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .addAction(R.drawable.ic_notification, "Open App", resultPendingIntent)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorGreen))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)
                            .setBigContentTitle(title)
                            .setSummaryText(message));

            NotificationManagerCompat.from(context).notify(notif_id, notificationBuilder.build());
        }catch (Exception e){
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .addAction(R.drawable.ic_notification, "Open App", resultPendingIntent)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorGreen))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)
                            .setBigContentTitle(title)
                            .setSummaryText(message));
            NotificationManagerCompat.from(context).notify(notif_id, notificationBuilder.build());
        }
    }


    /**
     * Fetches an image over HTTP on the calling thread, and Firebase Performance's instrument
     * wraps the connection so the request is recorded. A malformed URL or any I/O failure is an
     * IOException and yields null. decodeStream also returns null when the body is not a decodable
     * image, so callers must accept a null bitmap.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

}
