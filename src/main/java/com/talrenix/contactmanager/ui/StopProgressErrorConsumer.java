/*
 * Handles a failure while loading contacts for export. It logs a fixed message under the
 * activity's tag and dismisses the loading dialog. The Throwable itself is neither logged nor
 * rethrown.
 */
package com.talrenix.contactmanager.ui;

import android.util.Log;

import com.torletor.basetools.util.LoadingDialog;

import io.reactivex.functions.Consumer;

final class StopProgressErrorConsumer implements Consumer<Throwable> {
   final ContactExportActivity.ContactsLoadTask owner;

   StopProgressErrorConsumer(ContactExportActivity.ContactsLoadTask task) {
      this.owner = task;
   }

   @Override
   public final void accept(Throwable error) {
      Log.e(ContactExportActivity.getLogTagFor(this.owner.outer), "onCreate: stopProgress");
      LoadingDialog.dismiss();
   }
}
