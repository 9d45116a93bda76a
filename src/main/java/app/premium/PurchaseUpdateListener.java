package app.premium;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import app.premium.constants.PrefKey;
import app.premium.utils.Prefs;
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
                    Prefs.putBoolean(owner.context, "is_pro_user", true);
                    Prefs.putString(owner.context, PrefKey.CURRENT_PLAN.name(), purchase.getSkus().get(0));
                    PremiumManager.writePremiumFlagFor(AuthHolder.manager, owner.context);
                }
            }
        }
    }
}
