// Stand-in for Cloud Firestore's FirebaseFirestoreException (Firebase is not served here): the
// failure of update() on a missing document.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}
