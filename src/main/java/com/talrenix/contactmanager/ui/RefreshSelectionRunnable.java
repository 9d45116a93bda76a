/*
 * Posted to the UI thread after the selected ids are applied. It shows the activity's contacts
 * along with the selected count kept on the load task.
 */
package com.talrenix.contactmanager.ui;

final class RefreshSelectionRunnable implements Runnable {
   final SelectedIdsConsumer holder;

   RefreshSelectionRunnable(SelectedIdsConsumer consumer) {
      this.holder = consumer;
   }

   @Override
   public final void run() {
      ContactSelectionActivity.SelectionLoadTask task = this.holder.owner;
      ContactSelectionActivity.showContactsOf(task.outer, task.counter.element);
   }
}
