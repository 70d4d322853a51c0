// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
// served): a copy of the value at a location of the in-memory tree, taken when it was read.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** A String, Long, Double, Boolean or Map of them, or null where there is nothing. */
    public Object getValue() {
        return CustomClassMapper.copy(value);
    }

    /** The value as the class: a scalar, a Map, or a bean filled through its setters or fields. */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(CustomClassMapper.convert(value, valueType));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    public boolean hasChild(String path) {
        Object node = value;
        for (String segment : path.split("/")) {
            if (!(node instanceof Map)) {
                return false;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node != null;
    }
}
