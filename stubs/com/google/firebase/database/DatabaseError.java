// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
// served). Never raised here: the in-memory tree has no access rules and no network.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
