/*
 * Success listener that does nothing, attached to referral writes.
 */
package app.premium;

import com.google.android.gms.tasks.OnSuccessListener;

final class EmptySuccessListener implements OnSuccessListener<Void> {
    @Override
    public void onSuccess(Void v) {
        // No operation
    }
}
