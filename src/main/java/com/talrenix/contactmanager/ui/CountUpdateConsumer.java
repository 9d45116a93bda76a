/*
 * Adds the shared counter's value to the adapter's selected count and then notifies the adapter
 * that the selection changed. For example, a current count of 2 plus a counter of 3 gives 5. The
 * Boolean argument is ignored.
 */
package com.talrenix.contactmanager.ui;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Consumer;

final class CountUpdateConsumer implements Consumer<Boolean> {
   final ContactLogAdapter adapter;
   final AtomicInteger counter;

   CountUpdateConsumer(ContactLogAdapter adapter, AtomicInteger counter) {
      this.adapter = adapter;
      this.counter = counter;
   }

   @Override
   public final void accept(Boolean result) {
      this.adapter.setSelectedCount(this.adapter.getSelectedCount() + this.counter.get());
      ContactLogAdapter.notifySelectionChangedOf(this.adapter);
   }
}
