// Stand-in for FirebaseUI database (com.firebaseui:firebase-ui-database, needs the unserved Firebase):
// what a FirebaseRecyclerAdapter shows and how it reads each child.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public final class FirebaseRecyclerOptions<T> {

    /**
     * Keeps the raw query and parser, where FirebaseUI's options hold an ObservableSnapshotArray
     * and optional LifecycleOwner.
     */
    final Query query;
    final SnapshotParser<T> parser;

    private FirebaseRecyclerOptions(Query query, SnapshotParser<T> parser) {
        this.query = query;
        this.parser = parser;
    }

    public static final class Builder<T> {

        private Query query;
        private SnapshotParser<T> parser;

        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            if (query == null) {
                throw new IllegalStateException("Call setQuery before build");
            }
            return new FirebaseRecyclerOptions<>(query, parser);
        }
    }
}
