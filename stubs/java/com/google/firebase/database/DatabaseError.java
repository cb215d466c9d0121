/*
 * Stand-in for com.google.firebase.database.DatabaseError: the reason a listener was cancelled.
 * Callers use none of its members, and the in-memory database never cancels a listener.
 */
package com.google.firebase.database;

public class DatabaseError {
}
