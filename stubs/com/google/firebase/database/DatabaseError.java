// Stand-in for Realtime Database's DatabaseError (Firebase is not served here): only the type that
// ValueEventListener.onCancelled takes; the in-memory tree never cancels a read, so none is made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
