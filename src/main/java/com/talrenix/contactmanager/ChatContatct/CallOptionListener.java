/*
 * Click handler for the contact options dialog that opens the call options for the contact's
 * number when CALL_PHONE is already granted. Otherwise it only requests that permission, and it
 * closes the dialog either way.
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

class CallOptionListener implements View.OnClickListener {
    final ContactOptionsDialog owner;
    final ContactModel contact;
    final Dialog dialog;

    CallOptionListener(ContactOptionsDialog ownerDialog, ContactModel contactModel, Dialog dialogWindow) {
        this.owner = ownerDialog;
        this.contact = contactModel;
        this.dialog = dialogWindow;
    }

    @Override
    public void onClick(View v) {
        if (ContextCompat.checkSelfPermission(this.owner.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Without CALL_PHONE, the options are not opened on this click. The context is cast to
            // Activity, so it must be one, and request code 12346 keeps this request apart from
            // the direct-call request (1234).
            ActivityCompat.requestPermissions((Activity) this.owner.context, new String[]{Manifest.permission.CALL_PHONE}, 12346);
        } else {
            AppUtils.openCallOptions(this.owner.context, false, this.contact.getNumber());
        }
        // The dialog is closed whichever branch ran.
        this.dialog.dismiss();
    }
}
