/*
 * Not-now handler: saves IS_HIDE_FREE_TRIAL_DIALOG as true in AppPrefs, then dismisses the upgrade
 * dialog.
 */
package app.premium;

import android.app.AlertDialog;
import android.view.View;

import app.premium.util.AppPrefs;

final class HideTrialDialogListener implements View.OnClickListener {
    final AlertDialog dialog;

    HideTrialDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppPrefs.store.putBoolean("IS_HIDE_FREE_TRIAL_DIALOG", true);
        dialog.dismiss();
    }
}
