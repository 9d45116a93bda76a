// Stand-in for firebase-auth's FirebaseUser (Firebase is not served here): a plain signed-in user
// record; tests make one with the public constructor and hand it to FirebaseAuth.setCurrentUserForTest.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String phoneNumber;

    public FirebaseUser(String uid, String email, String displayName, String phoneNumber) {
        if (uid == null) {
            throw new IllegalArgumentException("uid must not be null");
        }
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
