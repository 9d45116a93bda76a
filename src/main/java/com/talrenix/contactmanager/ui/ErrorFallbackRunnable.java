/*
 * Falls back after a selection load error. It shows the activity's contacts using the counter
 * value stored on the load task reached through the error consumer.
 */
package com.talrenix.contactmanager.ui;

final class ErrorFallbackRunnable implements Runnable {
   final SelectionErrorConsumer holder;

   ErrorFallbackRunnable(SelectionErrorConsumer consumer) {
      this.holder = consumer;
   }

   @Override
   public final void run() {
      ContactSelectionActivity.SelectionLoadTask task = this.holder.owner;
      ContactSelectionActivity.showContactsOf(task.outer, task.counter.element);
   }
}
