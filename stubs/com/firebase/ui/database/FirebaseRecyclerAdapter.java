// Stand-in for FirebaseUI database (com.firebaseui:firebase-ui-database, needs the unserved Firebase):
// a RecyclerView adapter over the children of a location in the Realtime Database stand-in, kept in
// step with it while listening (inserts, removals and changes are notified one by one).
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private boolean listening;

    /**
     * The children are re-read on every value event and matched by key in update, so a child that
     * changes place is removed and inserted again, whereas the FirebaseUI adapter follows child
     * events and reports such a move with notifyItemMoved.
     */
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            update(snapshot.getChildren());
        }

        // A cancelled listen is dropped without a trace here; the FirebaseUI adapter hands the
        // error to its overridable onError.
        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (!listening) {
            listening = true;
            options.query.addValueEventListener(listener);
        }
    }

    public void stopListening() {
        if (listening) {
            listening = false;
            options.query.removeEventListener(listener);
            snapshots.clear();
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return options.parser.parseSnapshot(snapshots.get(position));
    }

    public DatabaseReference getRef(int position) {
        return snapshots.get(position).getRef();
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    /** Both lists are in key order, so what stays is a subsequence of the new children. */
    private void update(Iterable<DataSnapshot> children) {
        List<DataSnapshot> now = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        for (DataSnapshot child : children) {
            now.add(child);
            keys.add(child.getKey());
        }
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            if (!keys.contains(snapshots.get(i).getKey())) {
                snapshots.remove(i);
                notifyItemRemoved(i);
            }
        }
        for (int i = 0; i < now.size(); i++) {
            DataSnapshot child = now.get(i);
            if (i < snapshots.size() && snapshots.get(i).getKey().equals(child.getKey())) {
                if (!Objects.equals(snapshots.get(i).getValue(), child.getValue())) {
                    snapshots.set(i, child);
                    notifyItemChanged(i);
                }
            } else {
                snapshots.add(i, child);
                notifyItemInserted(i);
            }
        }
    }
}
