package com.talrenix.contactmanager.ui;

import android.view.View;

/**
 * A tap on the row flips its checkbox, which selects or unselects the contact.
 */
final class ItemClickListener implements View.OnClickListener {
   final ContactViewHolder holder;

   ItemClickListener(ContactViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      this.holder.checkBox.toggle();
   }
}
