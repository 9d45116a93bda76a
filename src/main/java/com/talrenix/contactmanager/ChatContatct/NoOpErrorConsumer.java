package com.talrenix.contactmanager.ChatContatct;

import io.reactivex.functions.Consumer;

/**
 * RxJava error consumer that ignores every Throwable it receives. It keeps no state, so one shared
 * INSTANCE serves all subscriptions.
 */
final class NoOpErrorConsumer implements Consumer<Throwable> {
    /**
     * Shared instance that can be passed wherever an error handler is required.
     */
    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    @Override  // io.reactivex.functions.Consumer
    public final void accept(Throwable th) {
    }
}
