/*
 * Runs once contacts are loaded for export and checks the storage write permission on the load
 * task's activity. If the permission is not granted, it requests it with request code 1 and does
 * not export. If it is granted, it stores the loaded list on the activity and calls
 * continueExport. The loading dialog is dismissed in both branches.
 */
package com.talrenix.contactmanager.ui;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torletor.basetools.util.LoadingDialog;

import java.util.List;

import io.reactivex.functions.Action;

final class PermissionCheckRunnable implements Action {
   final ContactExportActivity.ContactsLoadTask task;
   final List contacts;

   PermissionCheckRunnable(ContactExportActivity.ContactsLoadTask task, List contacts) {
      this.task = task;
      this.contacts = contacts;
   }

   @Override
   public final void run() {
      // Any value other than PERMISSION_GRANTED counts as not granted.
      if (ContextCompat.checkSelfPermission(this.task.outer, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this.task.outer, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
         Log.d(ContactExportActivity.getLogTagFor(this.task.outer), "onCreate: Permission");
      } else {
         Log.d(ContactExportActivity.getLogTagFor(this.task.outer), "onCreate: permission done know writ");
         ContactExportActivity.setContactsFor(this.task.outer, this.contacts);
         this.task.outer.continueExport();
      }

      LoadingDialog.dismiss();
   }
}
