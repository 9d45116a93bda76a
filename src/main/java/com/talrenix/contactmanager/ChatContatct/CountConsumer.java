package com.talrenix.contactmanager.ChatContatct;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Consumer;

/**
 * Adds the counter to the adapter's selected count and then notifies that the selection changed.
 */
final class CountConsumer implements Consumer<Boolean> {
    final ContactChatAdapter chat;
    final AtomicInteger counter;

    CountConsumer(ContactChatAdapter chatAdapter, AtomicInteger integer) {
        this.chat = chatAdapter;
        this.counter = integer;
    }

    @Override  // io.reactivex.functions.Consumer
    public final void accept(Boolean bool) {
        // The count is increased rather than replaced, for example a stored 2 and a counter of 3
        // give 5, so the stored value must already be the right base.
        this.chat.setSelectedCount(this.chat.getSelectedCount() + this.counter.get());
        ContactChatAdapter.notifySelectionChanged(this.chat);
    }
}
