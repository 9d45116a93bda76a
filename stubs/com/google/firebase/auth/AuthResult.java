// Stand-in for firebase-auth's AuthResult (Firebase is not served here): the result type of
// signInWithCredential's Task (which always fails here).
package com.google.firebase.auth;

public interface AuthResult {
}
