package com.talrenix.contactmanager.ChatContatct;

import android.app.Dialog;
import android.view.View;

import app.premium.core.utils.PrefsHolder;

import com.talrenix.contactmanager.db.ContactModel;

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
        // Uses getPhone, not the getNumber used by the call listeners. A leading "+" is kept as
        // is; otherwise the stored country code is prepended, for example "+91" and "98765" give
        // "+9198765".
        if (this.contact.getPhone().startsWith("+")) {
            this.owner.sendMessage(this.contact.getPhone());
        } else {
            this.owner.sendMessage(PrefsHolder.prefs.get("country_code") + this.contact.getPhone());
        }
        this.dialog.dismiss();
    }
}
