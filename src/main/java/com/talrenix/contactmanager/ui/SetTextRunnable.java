/*
 * Sets the given text on the selection activity's status TextView and does nothing when that view
 * is null. The text is cast to CharSequence, so any other type throws ClassCastException.
 */
package com.talrenix.contactmanager.ui;

import android.widget.TextView;

final class SetTextRunnable implements Runnable {
   final ContactSelectionActivity.StatusTextCallback owner;
   final Object text;

   SetTextRunnable(ContactSelectionActivity.StatusTextCallback callback, Object text) {
      this.owner = callback;
      this.text = text;
   }

   @Override
   public final void run() {
      TextView view = ContactSelectionActivity.getStatusTextOf(this.owner.outer);
      if (view != null) {
         view.setText((CharSequence)this.text);
      }

   }
}
