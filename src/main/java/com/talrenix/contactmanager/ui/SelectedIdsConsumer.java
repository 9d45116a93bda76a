/*
 * Marks as selected each of the activity's contacts whose id is in the loaded list, then posts
 * RefreshSelectionRunnable to the UI thread. The ids go into a HashMap used as a set, so each
 * contact check is a hash lookup instead of a list scan. Contacts whose id is not in the list keep
 * their current selection flag.
 */
package com.talrenix.contactmanager.ui;

import com.talrenix.contactmanager.db.ContactModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Consumer;

final class SelectedIdsConsumer implements Consumer<List<Integer>> {
   final ContactSelectionActivity.SelectionLoadTask owner;

   SelectedIdsConsumer(ContactSelectionActivity.SelectionLoadTask task) {
      this.owner = task;
   }

   @Override
   public final void accept(List<Integer> ids) {
      // The counter is ids.size(), so an id listed twice counts twice but selects its contact
      // once.
      this.owner.counter.element = ids.size();
      HashMap presentIds = new HashMap();
      int index = 0;

      for(int size = ids.size(); index < size; ++index) {
         presentIds.put(ids.get(index), "present");
      }

      Iterator iterator = ContactSelectionActivity.getContactsOf(this.owner.outer).iterator();

      while(iterator.hasNext()) {
         ContactModel contact = (ContactModel)iterator.next();
         if (presentIds.containsKey(contact.getId())) {
            contact.setSelected(true);
         }
      }

      this.owner.outer.runOnUiThread(new RefreshSelectionRunnable(this));
   }
}
