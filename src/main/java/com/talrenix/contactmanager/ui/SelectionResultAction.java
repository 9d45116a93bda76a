/*
 * Closes the selection screen after the save finishes. It dismisses the loading dialog and returns
 * RESULT_OK with the number of selected contacts, stored under the name of the
 * SELECTED_CONTACTS_COUNT key. Then it finishes the activity.
 */
package com.talrenix.contactmanager.ui;

import android.app.Activity;
import android.content.Intent;

import com.talrenix.contactmanager.constants.ExtraKey;
import com.torletor.basetools.util.LoadingDialog;

import io.reactivex.functions.Action;

final class SelectionResultAction implements Action {
   final ContactSelectionActivity.SaveSelectionTask holder;

   SelectionResultAction(ContactSelectionActivity.SaveSelectionTask task) {
      this.holder = task;
   }

   @Override
   public final void run() {
      LoadingDialog.dismiss();
      Intent intent = new Intent();
      intent.putExtra(ExtraKey.SELECTED_CONTACTS_COUNT.name(), this.holder.selectedContacts.size());
      this.holder.outer.setResult(Activity.RESULT_OK, intent);
      this.holder.outer.finish();
   }
}
