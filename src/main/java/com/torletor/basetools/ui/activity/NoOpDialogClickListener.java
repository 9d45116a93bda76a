/*
 * Supplies one shared dialog button listener whose onClick does nothing, so pressing that button
 * just closes the dialog.
 */
package com.torletor.basetools.ui.activity;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    static {
        INSTANCE = new NoOpDialogClickListener();
    }
}
