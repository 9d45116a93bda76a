/*
 * Receives the in-app purchase list that BillingSetupListener requests. It scans only when the
 * result code is 0 and the list is non-empty. Each purchase whose first product id is
 * whatssave_premium marks the user pro in preferences, saves that id as CURRENT_PLAN and starts
 * the Firestore premium write through AuthHolder.manager. Without a match, preferences and
 * AppConfig are left unchanged.
 */
package app.premium;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import com.torletor.basetools.constants.PrefKey;
import com.talrenix.contactmanager.contacts.Preferences;
import kotlin.jvm.internal.Intrinsics;

final class PurchaseUpdateListener implements PurchasesResponseListener {
    final BillingSetupListener owner;

    PurchaseUpdateListener(BillingSetupListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                if (Intrinsics.areEqual(purchase.getSkus().get(0), "whatssave_premium")) {
                    Preferences.putBoolean(owner.context, "is_pro_user", true);
                    Preferences.putString(owner.context, PrefKey.CURRENT_PLAN.name(), purchase.getSkus().get(0));
                    PremiumManager.writePremiumFlagFor(AuthHolder.manager, owner.context);
                }
            }
        }
    }
}
