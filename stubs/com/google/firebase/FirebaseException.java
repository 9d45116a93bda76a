// Stand-in for firebase-common's FirebaseException (Firebase is not served here): the base type of
// the failures the Firebase stand-ins put into their Tasks.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
