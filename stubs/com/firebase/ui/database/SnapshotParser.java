// Stand-in for FirebaseUI database (com.firebaseui:firebase-ui-database, needs the unserved Firebase).
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

public interface SnapshotParser<T> {

    T parseSnapshot(DataSnapshot snapshot);
}
