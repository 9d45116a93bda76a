/*
 * Restores the export screen after an export fails. It touches views, so it must run on the UI
 * thread. Through the activity's static accessors it hides the progress bar and status text,
 * re-enables the export menu item so the user can try again, and shows a toast. Each view and the
 * menu is null-checked, since the menu may not exist yet.
 */
package com.talrenix.contactmanager.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.ToastUtils;

final class ContactExportErrorRunnable implements Runnable {
   final ContactExportActivity.ExportErrorCallback owner;

   ContactExportErrorRunnable(ContactExportActivity.ExportErrorCallback callback) {
      this.owner = callback;
   }

   @Override
   public final void run() {
      ProgressBar bar = ContactExportActivity.getProgressBarFor(this.owner.outer);
      if (bar != null) {
         // GONE, so the bar also stops taking layout space.
         bar.setVisibility(View.GONE);
      }

      TextView view = ContactExportActivity.getStatusViewFor(this.owner.outer);
      if (view != null) {
         view.setVisibility(View.GONE);
      }

      Menu menu = ContactExportActivity.getMenuFor(this.owner.outer);
      if (menu != null) {
         MenuItem item = menu.findItem(R.id.action_export);
         if (item != null) {
            item.setEnabled(true);
         }
      }

      ToastUtils.showToast(this.owner.outer.activity, "Something went wrong, Refresh Contacts");
   }
}
