// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): collections of
// documents kept in memory for the life of the process.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized void put(String collectionPath, String id, Map<String, Object> data) {
        collections.computeIfAbsent(collectionPath, path -> new LinkedHashMap<>()).put(id, new HashMap<>(data));
    }
}
