/*
 * A stateless Callable, shared through INSTANCE, that does nothing and returns kotlin Unit
 * wherever a no-op task is needed.
 */
package com.talrenix.contactmanager.ui;

import java.util.concurrent.Callable;

import kotlin.Unit;

final class EmptyCallable implements Callable<Object> {
   public static final EmptyCallable INSTANCE = new EmptyCallable();

   public final void doNothing() {
   }

   @Override
   public Object call() {
      this.doNothing();
      return Unit.INSTANCE;
   }
}
