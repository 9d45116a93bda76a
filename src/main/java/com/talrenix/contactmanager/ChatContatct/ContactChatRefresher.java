/*
 * Runnable that reports the observer's current selection count to its activity through
 * ContactChatActivity.onSelectedCountChanged.
 */
package com.talrenix.contactmanager.ChatContatct;

/**
 * Holds only the activity's selection observer, which supplies both the activity and the live
 * selection.
 */
final class ContactChatRefresher implements Runnable {
    final ContactChatActivity.SelectionObserver observer;

    ContactChatRefresher(ContactChatActivity.SelectionObserver selectionObserver) {
        this.observer = selectionObserver;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        // The count is read when run() executes, not when the runnable is built, so any later
        // change to the selection is reported.
        ContactChatActivity.onSelectedCountChanged(this.observer.activity, this.observer.selection.count);
    }
}
