package com.talrenix.contactmanager.ui;

import android.view.View;

import com.talrenix.contactmanager.db.ContactModel;

/**
 * A tap on the contact's picture selects or unselects it, like a tap on its row.
 */
final class ContactClickListener implements View.OnClickListener {
   final ContactModel contact;
   final ContactViewHolder holder;

   ContactClickListener(ContactModel contact, ContactViewHolder holder) {
      this.contact = contact;
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      this.holder.checkBox.setChecked(!this.contact.isSelected());
   }
}
