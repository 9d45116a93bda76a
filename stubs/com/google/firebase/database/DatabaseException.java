// Stand-in for Realtime Database's DatabaseException (Firebase is not served here): thrown for bad
// paths and for values that cannot be stored or mapped.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
