// Stand-in for firebase-auth's FirebaseAuth (Firebase is not served here): sign-in is not rebuilt,
// so there is no user unless a test sets one with setCurrentUserForTest; signInWithCredential fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseException(
                "Sign-in with " + (credential == null ? "no credential" : credential.getProvider())
                        + " is not available in this build"));
    }

    /** Test hook (not in the real library): makes {@code user} the signed-in user; null signs out. */
    public void setCurrentUserForTest(FirebaseUser user) {
        currentUser = user;
    }
}
