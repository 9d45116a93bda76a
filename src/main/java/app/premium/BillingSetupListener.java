/*
 * Handles the BillingClient connection that PremiumManager.checkBillingPurchases starts. A result
 * code of 0 leads to an asynchronous query of in-app purchases, handled by PurchaseUpdateListener;
 * any other code, and any later disconnect, clears premium both in AppConfig and in the
 * IS_PRO_USER preference. PurchaseUpdateListener reads the context field through its owner
 * reference.
 */
package app.premium;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import com.torletor.basetools.constants.PrefKey;
import com.talrenix.contactmanager.contacts.Preferences;

public final class BillingSetupListener implements BillingClientStateListener {
    final Context context;
    final BillingClient billingClient;

    BillingSetupListener(Context ctx, BillingClient bc) {
        this.context = ctx;
        this.billingClient = bc;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            this.billingClient.queryPurchasesAsync("inapp", new PurchaseUpdateListener(this));
        } else {
            AppConfig.setPremium(false);
            Preferences.putBoolean(this.context, PrefKey.IS_PRO_USER.toString(), false);
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        AppConfig.setPremium(false);
        Preferences.putBoolean(this.context, PrefKey.IS_PRO_USER.toString(), false);
    }
}
