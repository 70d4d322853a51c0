// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging; FCM needs Google's
// servers): a push with its data payload, made by whoever plays the host.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
