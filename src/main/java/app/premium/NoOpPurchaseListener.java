/*
 * Shared listener that ignores live purchase updates, so purchases are seen only through the query
 * made after billing setup.
 */
package app.premium;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

final class NoOpPurchaseListener implements PurchasesUpdatedListener {
    public static final NoOpPurchaseListener INSTANCE = new NoOpPurchaseListener();

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }
}
