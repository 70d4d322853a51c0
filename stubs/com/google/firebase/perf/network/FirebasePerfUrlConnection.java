// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, needs Google's
// servers): gives back the connection as it is; nothing is recorded.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
