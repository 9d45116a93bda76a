/*
 * Click handler that sends a message to a contact's number through the owning dialog's
 * sendMessage. It adds the stored country code when the number lacks a leading "+", then closes
 * the dialog.
 */
package com.talrenix.contactmanager.ChatContatct;

import android.app.Dialog;
import android.view.View;

import app.premium.util.AppPrefs;

import com.talrenix.contactmanager.db.ContactModel;

/**
 * Keeps the owner for sendMessage, the contact for its number and the dialog window to close.
 */
class SendMessageListener implements View.OnClickListener {
    final ContactOptionsDialog owner;
    final ContactModel contact;
    final Dialog dialog;

    SendMessageListener(ContactOptionsDialog ownerDialog, ContactModel contactModel, Dialog dialogWindow) {
        this.owner = ownerDialog;
        this.contact = contactModel;
        this.dialog = dialogWindow;
    }

    @Override
    public void onClick(View v) {
        // A leading "+" is kept as is; otherwise the stored country code is prepended, for example
        // "+91" and "98765" give "+9198765".
        if (this.contact.getNumber().startsWith("+")) {
            this.owner.sendMessage(this.contact.getNumber());
        } else {
            this.owner.sendMessage(AppPrefs.store.getString("country_code") + this.contact.getNumber());
        }
        // The dialog closes after the send call, whichever branch ran.
        this.dialog.dismiss();
    }
}
