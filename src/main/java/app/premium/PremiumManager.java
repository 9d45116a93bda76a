/*
 * Starts the purchase check and writes the premium marker to Firestore. checkBillingPurchases
 * builds a BillingClient with pending purchases enabled and connects it. BillingSetupListener then
 * queries in-app purchases, and PurchaseUpdateListener matches whatssave_premium and calls
 * writePremiumFlagFor on AuthHolder.manager. That call sets isWhatSave true on users/<uid>, and
 * ProPurchaseCompleteListener sets or clears premium according to the write's outcome.
 */
package app.premium;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PremiumManager {
    private PremiumManager() {
    }

    public final FirebaseAuth getFirebaseAuth() {
        return AuthHolder.getAuth();
    }

    public final void checkBillingPurchases(Context ctx) {
        BillingClient.Builder clientBuilder = BillingClient.newBuilder(ctx);
        clientBuilder.enablePendingPurchases();
        clientBuilder.setListener(NoOpPurchaseListener.INSTANCE);
        BillingClient billingClient = clientBuilder.build();
        billingClient.startConnection(new BillingSetupListener(ctx, billingClient));
    }


    private final void writePremiumFlag(Context ctx) {
        FirebaseFirestore.getInstance()
                .collection("users")
                .document(String.valueOf(this.getFirebaseAuth().getUid()))
                .update(MapsKt.mapOf(TuplesKt.to("isWhatSave", true)))
                .addOnCompleteListener(new ProPurchaseCompleteListener(ctx));
    }

    // Gives other classes in the package access to the private writePremiumFlag
    public static final void writePremiumFlagFor(PremiumManager manager, Context context) {
        manager.writePremiumFlag(context);
    }

    /**
     * Public route AuthHolder uses to create the shared instance; the marker argument is not read.
     */
    public PremiumManager(DefaultConstructorMarker marker) {
        this();
    }


}
