/*
 * Stand-in for com.google.firebase.database.ValueEventListener: told the value under a reference
 * when it registers and after every change. Written from its callers (the presence listeners).
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
