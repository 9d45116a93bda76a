package com.talrenix.contactmanager.ui;

import android.widget.TextView;

/**
 * Puts a value into the export status view, doing nothing if that view is null.
 */
final class ShowTextRunnableAlt implements Runnable {
   final ContactExportActivity.ProgressTextCallback owner;
   final Object text;

   ShowTextRunnableAlt(ContactExportActivity.ProgressTextCallback callback, Object text) {
      this.owner = callback;
      this.text = text;
   }

   @Override
   public final void run() {
      TextView view = ContactExportActivity.getStatusViewFor(this.owner.outer);
      if (view != null) {
         // The value must be a CharSequence or this cast throws.
         view.setText((CharSequence)this.text);
      }
   }
}
