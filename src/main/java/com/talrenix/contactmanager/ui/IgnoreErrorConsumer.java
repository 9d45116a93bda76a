/*
 * A Consumer that drops every Throwable it gets, shared through INSTANCE, so a stream can ignore
 * its failures.
 */
package com.talrenix.contactmanager.ui;

import io.reactivex.functions.Consumer;

final class IgnoreErrorConsumer implements Consumer<Throwable> {
   public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

   @Override
   public final void accept(Throwable error) {
   }
}
