/*
 * Click handler for a contact row that opens a ContactOptionsDialog for that row's contact, using
 * the row view's context.
 */
package com.talrenix.contactmanager.ChatContatct;

import android.content.Context;
import android.view.View;

import com.talrenix.contactmanager.db.ContactModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Captures the row's holder for its context and the contact to show options for.
 */
final class ContactClickListener implements View.OnClickListener {
    final ContactViewHolder holder;
    final ContactModel contact;

    ContactClickListener(ContactViewHolder viewHolder, ContactModel contactModel) {
        this.holder = viewHolder;
        this.contact = contactModel;
    }

    @Override  // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The row's own view supplies the context, so the dialog is tied to whatever hosts the
        // list.
        View itemView = this.holder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "contactViewHolder.itemView");
        Context context = itemView.getContext();
        // The new dialog is not kept in a variable; only its construction is relied on here.
        new ContactOptionsDialog(context, this.contact);
    }
}
