/*
 * Click handler for the contact options dialog that dials the contact's number when CALL_PHONE is
 * already granted. Otherwise it only requests that permission, and it closes the dialog either
 * way.
 */
package com.talrenix.contactmanager.ChatContatct;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torletor.basetools.util.AppUtils;

import com.talrenix.contactmanager.db.ContactModel;

/**
 * Holds the owning options dialog for its context, the contact whose number is used, and the
 * dialog window to close after the click.
 */
class CallContactListener implements View.OnClickListener {
    final ContactOptionsDialog owner;
    final ContactModel contact;
    final Dialog dialog;

    CallContactListener(ContactOptionsDialog ownerDialog, ContactModel contactModel, Dialog dialogWindow) {
        this.owner = ownerDialog;
        this.contact = contactModel;
        this.dialog = dialogWindow;
    }

    @Override
    public void onClick(View v) {
        if (ContextCompat.checkSelfPermission(this.owner.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Without CALL_PHONE, the number is not dialled on this click. The owner's context is
            // cast to Activity for the request, so that context must be an Activity, and request
            // code 1234 tells this request apart from the call-options one (12346).
            ActivityCompat.requestPermissions((Activity) this.owner.context, new String[]{Manifest.permission.CALL_PHONE}, 1234);
        } else {
            AppUtils.callNumber(this.owner.context, false, this.contact.getNumber());
        }
        // Dismissal happens on both branches, so the dialog closes even when only the permission
        // prompt was shown.
        this.dialog.dismiss();
    }
}
