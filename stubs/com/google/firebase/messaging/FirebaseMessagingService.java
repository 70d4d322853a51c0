// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging; FCM needs Google's
// servers): the base of the app's messaging service. Whoever plays the host hands a push or a new
// token to the service's onMessageReceived / onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
