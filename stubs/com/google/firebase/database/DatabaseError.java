// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
// served). Raised only when the host plays refused reads (FirebaseDatabase.denyReads).
package com.google.firebase.database;

public class DatabaseError {

    DatabaseError() {
    }
}
