/*
 * Handles a failure while loading selected ids. It discards the error and posts
 * ErrorFallbackRunnable to the UI thread, so the contacts are still shown.
 */
package com.talrenix.contactmanager.ui;

import io.reactivex.functions.Consumer;

final class SelectionErrorConsumer implements Consumer<Throwable> {
   final ContactSelectionActivity.SelectionLoadTask owner;

   SelectionErrorConsumer(ContactSelectionActivity.SelectionLoadTask task) {
      this.owner = task;
   }

   @Override
   public final void accept(Throwable error) {
      this.owner.outer.runOnUiThread(new ErrorFallbackRunnable(this));
   }
}
