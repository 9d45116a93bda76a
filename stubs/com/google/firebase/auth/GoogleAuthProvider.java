// Stand-in for firebase-auth's GoogleAuthProvider (Firebase is not served here): turns a Google ID
// token into an AuthCredential; the credential is only carried, never checked.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        return new AuthCredential(PROVIDER_ID);
    }
}
