/*
 * The sign-in button opens Google's sign-in intent under request code 9001, and onActivityResult
 * receives the account. It turns the account's ID token into a Firebase credential. Only when
 * Firebase accepts the credential does onSignedIn run. onSignedIn builds a UserProfile keyed by
 * hashEmail, stores it through AppUtils.saveUser and finishes the screen. A cancelled or failed
 * sign-in shows a toast and leaves the screen open. hashEmail is static so that
 * AppUtils.getSavedUser can derive the same id without this screen.
 */
package com.torletor.basetools.user;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.torletor.basetools.R;
import com.torletor.basetools.auth.UserProfile;
import com.torletor.basetools.ui.activity.BaseActivity;
import com.torletor.basetools.util.AppUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the user in with Google and Firebase, saves the user and answers RESULT_OK to the screen
 * that started it. The sign-in screen itself is Google's.
 */
public class LoginActivity extends BaseActivity {
    /**
     * onActivityResult ignores any result that comes back under a different code.
     */
    private static final int SIGN_IN_REQUEST_CODE = 9001;

    /** The user id used as a database key and referral code: the MD5 hex of the trimmed, lower-case email. */
    public static String hashEmail(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(email.trim().toLowerCase().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so 0x0a becomes "0a" rather than "a". A
                // negative byte such as -1 prints as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown as unchecked so that callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The ID token request is what lets onActivityResult build a Firebase credential.
        // requestEmail supplies the email that onSignedIn hashes into the user id.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // A new sign-in client is built from the same options on each click.
        findViewById(R.id.signInButton).setOnClickListener(v -> startActivityForResult(
                GoogleSignIn.getClient(activity, options).getSignInIntent(), SIGN_IN_REQUEST_CODE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SIGN_IN_REQUEST_CODE) {
            return;
        }
        try {
            // getResult throws ApiException when the user cancelled or sign-in failed. The catch
            // below answers every such case with the same toast.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // Both listeners are registered with this activity, so they are scoped to its
            // lifecycle. A failure shows Firebase's message and keeps the screen open.
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                    .addOnSuccessListener(this, result -> onSignedIn(account))
                    .addOnFailureListener(this, e -> ToastUtils.showToast(activity, "Login failed: " + e.getMessage()));
        } catch (ApiException e) {
            ToastUtils.showToast(activity, "Login cancelled");
        }
    }

    /**
     * Runs only after Firebase accepted the Google credential. The id, name and email all come
     * from the Google account, not the Firebase user.
     */
    private void onSignedIn(GoogleSignInAccount account) {
        UserProfile profile = new UserProfile();
        profile.setUserId(hashEmail(account.getEmail()));
        profile.setName(account.getDisplayName());
        profile.setEmail(account.getEmail());
        AppUtils.saveUser(profile);
        // RESULT_OK is how the starting screen learns that sign-in completed.
        setResult(RESULT_OK);
        finish();
    }
}
