/*
 * Finishes the premium flow after the Firestore isWhatSave update. On success it stores
 * IS_PRO_USER true, sets AppConfig premium and opens PaymentSuccessActivity with the given intent
 * flags; on failure it stores false and clears premium. Each matching purchase triggers its own
 * write, so several matches can open the success screen several times.
 */
package app.premium;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.torletor.basetools.ui.activity.PaymentSuccessActivity;

import com.torletor.basetools.constants.PrefKey;
import com.talrenix.contactmanager.contacts.Preferences;

final class ProPurchaseCompleteListener<TResult> implements OnCompleteListener<Void> {
    final Context context;

    ProPurchaseCompleteListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Preferences.putBoolean(this.context, PrefKey.IS_PRO_USER.toString(), true);
            AppConfig.setPremium(true);
            this.context.startActivity((new Intent(this.context, PaymentSuccessActivity.class)).setFlags(268435456));
        } else {
            AppConfig.setPremium(false);
            Preferences.putBoolean(this.context, PrefKey.IS_PRO_USER.toString(), false);
        }

    }
}
