/*
 * Creates the shared PremiumManager and caches FirebaseAuth.getInstance() when the class first
 * loads, so Firebase must be initialized before any access.
 */
package app.premium;

import com.google.firebase.auth.FirebaseAuth;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AuthHolder {
    public static final PremiumManager manager = new PremiumManager((DefaultConstructorMarker) null);
    private static final FirebaseAuth auth;

    static {
        FirebaseAuth instance = FirebaseAuth.getInstance();
        auth = instance;
    }

    public static final FirebaseAuth getAuth() {
        return auth;
    }
}
