/*
 * Receives Firebase Cloud Messaging pushes, turns data messages into notifications and records
 * each new registration token. onMessageReceived copies the payload into instance fields and
 * passes them to sendNotification. sendNotification picks the picture or text style of
 * CustomNotification from the banner value. onNewToken saves the token in AppPref and adds it to
 * the FirebaseTokens collection in Firestore.
 */
package com.cyvelio.njanyathrikan.notification;

import androidx.annotation.NonNull;

import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Each message overwrites these fields in turn.
     */
    String title,banner,message,travelogue_id,type="default";
    AppPref appPref;

    public MyFirebaseMessagingService() {
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData() != null) {

            // Only data payloads that contain a title key produce a notification. The other keys
            // may be absent and arrive as null. Without a numeric travelogue_id CustomNotification
            // posts nothing.
            if (remoteMessage.getData().containsKey("title")) {
                title = remoteMessage.getData().get("title");
                banner = remoteMessage.getData().get("banner");
                travelogue_id = remoteMessage.getData().get("travelogue_id");
                message = remoteMessage.getData().get("message");
                // When the key is missing, type is set to "default" rather than left at the
                // previous message's value or null.
                if(remoteMessage.getData().containsKey("type"))
                {type = remoteMessage.getData().get("type");}
                else{
                    type = "default";
                }

                sendNotification(title,message,banner,travelogue_id,type);

            }


        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        appPref = new AppPref(this);


        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> user = new HashMap<>();

        Calendar.getInstance().getTime();

        user.put("token",token);

        // The token is stored locally before the Firestore write and whatever that write's
        // outcome, since the write below finishes asynchronously.
        appPref.SetFcmId(token);

        // Add a new document with a generated ID
            db.collection("FirebaseTokens")
                    .add(user)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    });
    }




    private void sendNotification(String title,String message, String banner,String id,String type) {
        
        CustomNotification customNotification = new CustomNotification(getApplicationContext());

        // Only a banner longer than five characters selects the picture style. "x.jpg" is exactly
        // five and gets the text style, as do null and "".
        if ((banner != null) && (banner.length() > 5)) {
            customNotification.generateBigPictureStyleNotification(title,message,banner,id,type);
        } else {
            customNotification.generateTextNotification(title,message,banner,id,type);
        }

    }


}
