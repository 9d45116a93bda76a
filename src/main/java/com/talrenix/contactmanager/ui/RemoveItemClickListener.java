/*
 * Handles a tap on a row's remove icon. It uses the position captured when the row was bound. It
 * takes the contact at that position out of visibleContacts and tells RecyclerView about the
 * removal and about the rows from that point on. If a removeListener is set, it passes the removed
 * contact to it.
 */
package com.talrenix.contactmanager.ui;

import android.view.View;

import com.talrenix.contactmanager.db.ContactModel;

class RemoveItemClickListener implements View.OnClickListener {
   final ContactRemovalAdapter adapter;
   final int position;

   RemoveItemClickListener(ContactRemovalAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      // The contact is read before it is removed so the listener still gets the object.
      ContactModel removed = this.adapter.visibleContacts.get(this.position);
      this.adapter.visibleContacts.remove(this.position);
      this.adapter.notifyItemRemoved(this.position);
      this.adapter.notifyItemRangeChanged(this.position, this.adapter.visibleContacts.size());
      OnItemRemoveListener listener = this.adapter.removeListener;
      if (listener != null) {
         listener.onItemRemoved(removed);
      }

   }
}
