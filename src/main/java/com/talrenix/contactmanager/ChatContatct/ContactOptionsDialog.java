package com.talrenix.contactmanager.ChatContatct;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;

import com.talrenix.contactmanager.R;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.talrenix.contactmanager.db.ContactModel;

/**
 * The options for one contact of the chat list: call, call options, send a message and start a chat. It shows
 * itself as soon as it is made.
 */
public class ContactOptionsDialog {
    final Context context;

    public ContactOptionsDialog(Context context, ContactModel contact) {
        this.context = context;
        Dialog dialog = new Dialog(context);
        dialog.setTitle(contact.getName());
        dialog.setContentView(R.layout.contact_options_dialog);
        dialog.findViewById(R.id.contactOptionsCall).setOnClickListener(new CallContactListener(this, contact, dialog));
        dialog.findViewById(R.id.contactOptionsCallOptions).setOnClickListener(new CallOptionListener(this, contact, dialog));
        dialog.findViewById(R.id.contactOptionsMessage).setOnClickListener(new SendMessageListener(this, contact, dialog));
        dialog.findViewById(R.id.contactOptionsChat).setOnClickListener(new StartChatListener(this, contact, dialog));
        dialog.show();
    }

    /** Opens a WhatsApp chat with the number (international form), without saving it. */
    void sendMessage(String number) {
        try {
            ToastUtils.openWhatsApp(context, number, "", false);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "WhatsApp app not found");
        }
    }
}
