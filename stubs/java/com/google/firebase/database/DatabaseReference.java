/*
 * Stand-in for com.google.firebase.database.DatabaseReference: one location of the in-memory
 * FirebaseDatabase. Written from its callers (add/removeValueEventListener on users/<group_id>);
 * child and setValue are how a run feeds the presence data the app reads.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(db.getReference(pathString).path);
        return new DatabaseReference(db, p);
    }

    /** Stores a Boolean, number, String or Map (of those) here; null removes the value. */
    public void setValue(Object value) {
        db.setValue(path, value);
    }

    /** The listener is posted the current value now and the new value after each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(path, listener);
    }
}
