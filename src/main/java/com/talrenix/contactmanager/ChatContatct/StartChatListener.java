/*
 * Click handler that starts a chat screen for the contact through an implicit intent carrying its
 * id, name and profile, then closes the options dialog.
 */
package com.talrenix.contactmanager.ChatContatct;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talrenix.contactmanager.db.ContactModel;

class StartChatListener implements View.OnClickListener {
    final ContactOptionsDialog owner;
    final ContactModel contact;
    final Dialog dialog;

    StartChatListener(ContactOptionsDialog ownerDialog, ContactModel contactModel, Dialog dialogWindow) {
        this.owner = ownerDialog;
        this.contact = contactModel;
        this.dialog = dialogWindow;
    }

    @Override
    public void onClick(View v) {
        // No component is named, so the action string "com.talrenix.ChatActivity" must match an
        // activity's intent filter. The extra keys "userID", "userName" and "userProfile" must
        // match what that activity reads.
        this.owner.context.startActivity(new Intent().setAction("com.talrenix.ChatActivity")
                .putExtra("userID", this.contact.getId())
                .putExtra("userName", this.contact.getName())
                .putExtra("userProfile", this.contact.getProfile()));
        // The dialog is dismissed only after startActivity returns, so if no activity matches and
        // an exception is thrown, the dialog stays open.
        this.dialog.dismiss();
    }
}
