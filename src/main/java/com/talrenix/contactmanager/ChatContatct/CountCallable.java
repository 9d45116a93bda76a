package com.talrenix.contactmanager.ChatContatct;

import com.talrenix.contactmanager.db.ContactModel;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the adapter's selected contacts by incrementing a shared AtomicInteger and returns true
 * as a completion signal. It adds to the counter without resetting it, so the caller chooses its
 * starting value.
 */
final class CountCallable implements Callable<Boolean> {
    final ContactChatAdapter chat;
    final AtomicInteger counter;

    CountCallable(ContactChatAdapter chatAdapter, AtomicInteger integer) {
        this.chat = chatAdapter;
        this.counter = integer;
    }

    @Override  // java.util.concurrent.Callable
    public final Boolean call() {
        // Every selected contact adds one, for example three selected contacts raise the counter
        // by 3.
        for (ContactModel contact : this.chat.contacts) {
            if (contact.isSelected()) {
                this.counter.getAndIncrement();
            }
        }
        // The Boolean carries no information; it only lets the result be observed.
        return true;
    }
}
