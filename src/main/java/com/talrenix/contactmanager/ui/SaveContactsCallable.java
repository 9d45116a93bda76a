/*
 * Inserts the save task's contacts into the activity's database through the contact DAO. It is
 * wrapped as a Callable that returns kotlin Unit once insertAll is done; any exception from
 * insertAll propagates out of call.
 */
package com.talrenix.contactmanager.ui;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class SaveContactsCallable implements Callable<Object> {
   final ContactSelectionActivity.SaveSelectionTask owner;

   SaveContactsCallable(ContactSelectionActivity.SaveSelectionTask task) {
      this.owner = task;
   }

   public final void saveContacts() {
      ContactSelectionActivity.getDatabaseOf(this.owner.outer).contactDao().insertAll(this.owner.contacts);
   }

   @Override
   public Object call() {
      this.saveContacts();
      return Unit.INSTANCE;
   }
}
