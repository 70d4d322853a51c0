// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
// served): one in-memory tree per process. Branches are sorted maps (children in key order), leaves
// are String, Long, Double or Boolean. Listeners hear about changes on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private boolean readsDenied;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** A copy of the value at the path, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return CustomClassMapper.copy(node);
    }

    /** Puts a value made by CustomClassMapper.toTree at the path (null removes) and tells the listeners. */
    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = value instanceof TreeMap ? (TreeMap<String, Object>) value : new TreeMap<>();
        } else {
            List<TreeMap<String, Object>> nodes = new ArrayList<>();
            nodes.add(root);
            for (int i = 0; i < path.size() - 1; i++) {
                Object next = nodes.get(i).get(path.get(i));
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>();
                    nodes.get(i).put(path.get(i), next);
                }
                nodes.add((TreeMap<String, Object>) next);
            }
            String key = path.get(path.size() - 1);
            if (value == null) {
                nodes.get(nodes.size() - 1).remove(key);
            } else {
                nodes.get(nodes.size() - 1).put(key, value);
            }
            // A branch left without children is gone, as in Firebase.
            for (int i = nodes.size() - 1; i > 0 && nodes.get(i).isEmpty(); i--) {
                nodes.get(i - 1).remove(path.get(i - 1));
            }
        }
        for (Registration registration : registrations) {
            if (related(registration.path, path)) {
                Object now = read(registration.path);
                if (!Objects.equals(now, registration.last)) {
                    registration.last = now;
                    deliver(registration, now);
                }
            }
        }
    }

    /** The host's part, not Firebase's: plays access rules that refuse the reads asked for from now on. */
    public synchronized void denyReads(boolean denied) {
        readsDenied = denied;
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean once) {
        if (readsDenied) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(new DatabaseError()));
            return;
        }
        Registration registration = new Registration(new ArrayList<>(path), listener, once);
        registration.last = read(path);
        if (!once) {
            registrations.add(registration);
        }
        deliver(registration, registration.last);
    }

    synchronized void unlisten(ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    /** Eight characters of a strictly rising millisecond count, in an alphabet that sorts in ASCII order. */
    synchronized String pushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = time;
        char[] key = new char[8];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        return new String(key);
    }

    private void deliver(Registration registration, Object value) {
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, registration.path), value);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!registration.once && !registrations.contains(registration)) {
                    return;
                }
            }
            registration.listener.onDataChange(snapshot);
        });
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;
        Object last;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
