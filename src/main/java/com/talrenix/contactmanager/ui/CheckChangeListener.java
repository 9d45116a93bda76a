/*
 * Keeps the adapter's selected count in step with checkbox changes. It toggles the contact first,
 * then adjusts the count from its new state, and then notifies the adapter.
 */
package com.talrenix.contactmanager.ui;

import android.widget.CompoundButton;

import com.talrenix.contactmanager.db.ContactModel;

/**
 * Selects or unselects the row's contact when its checkbox changes, and reports the new selected count.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
   final ContactLogAdapter adapter;
   final int position;
   final ContactModel contact;

   CheckChangeListener(ContactLogAdapter adapter, int position, ContactModel contact) {
      this.adapter = adapter;
      this.position = position;
      this.contact = contact;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // The toggle must come first, so that isSelected below reflects the new state.
      ContactLogAdapter.toggleContactSelection(this.adapter, this.position, this.contact);
      // Adds 1 when the contact is now selected and subtracts 1 when it is now unselected; with 4
      // selected, a check makes 5.
      this.adapter.setSelectedCount(this.adapter.getSelectedCount() + (this.contact.isSelected() ? 1 : -1));
      // Notifies only after the count is updated, so listeners see the new value.
      ContactLogAdapter.notifySelectionChangedOf(this.adapter);
   }
}
