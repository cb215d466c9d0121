/*
 * Stand-in for com.google.firebase.database.DataSnapshot: a read-only copy of the value at one
 * location of the in-memory FirebaseDatabase. Written from its callers, which walk
 * users/<group_id>: getChildren() per user, child("isOnline") / child("lastOnline"), getValue()
 * (cast to boolean / long) and getKey() (parsed as the user id).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    /** value is a Boolean, Long, Double, String, or a sorted Map of child values; null if absent. */
    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A copy of the value, so callers cannot change the database through it. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** The snapshot of a direct child; its value is null when there is no such child. */
    public DataSnapshot child(String name) {
        return new DataSnapshot(name, value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    /** The direct children in key order; none for a leaf or an absent value. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
