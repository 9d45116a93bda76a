/*
 * Counts the selected contacts in an adapter's visibleContacts as a Callable. Each selected entry
 * increments the shared AtomicInteger, which a consumer such as CountUpdateConsumer can then read.
 * The counter is never reset here, so it must start at zero to give an exact count.
 */
package com.talrenix.contactmanager.ui;

import com.talrenix.contactmanager.db.ContactModel;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

final class CountSelectedCallable implements Callable<Boolean> {
   final ContactLogAdapter adapter;
   final AtomicInteger counter;

   CountSelectedCallable(ContactLogAdapter adapter, AtomicInteger counter) {
      this.adapter = adapter;
      this.counter = counter;
   }

   @Override
   public final Boolean call() {
      Iterator iterator = this.adapter.visibleContacts.iterator();

      while(iterator.hasNext()) {
         if (((ContactModel)iterator.next()).isSelected()) {
            this.counter.getAndIncrement();
         }
      }

      // The returned value carries nothing; only the counter side effect matters.
      return true;
   }
}
