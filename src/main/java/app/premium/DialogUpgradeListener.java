/*
 * Click handler for the upgrade button: starts WhatsSavePremiumActivity from the context given to
 * showUpgradeDialog, then dismisses that dialog.
 */
package app.premium;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torletor.basetools.ui.activity.WhatsSavePremiumActivity;

final class DialogUpgradeListener implements View.OnClickListener {
    final Context appContext;
    final AlertDialog dialog;

    DialogUpgradeListener(Context context, AlertDialog dialog) {
        this.appContext = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        appContext.startActivity((new Intent(appContext, WhatsSavePremiumActivity.class)));
        dialog.dismiss();
    }
}
