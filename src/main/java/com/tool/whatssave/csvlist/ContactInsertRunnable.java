package com.tool.whatssave.csvlist;

import android.view.View;

import com.talrenix.contactmanager.db.ContactModel;

import java.util.Objects;

/**
 * Puts a contact pushed by the session at the top of the list; it is meant to run on the UI
 * thread.
 */
class ContactInsertRunnable implements Runnable {
    final ContactListFragment parent;
    final Object item;

    ContactInsertRunnable(ContactListFragment parent, Object item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void run() {
        ContactModel contact = null;
        if (item != null) {
            try {
                contact = (ContactModel) item;
                if (contact != null) {
                    if (parent.contacts != null) {
                        // An insert happens when the list is empty or its first id differs, so a
                        // repeat of the first contact is skipped.
                        if (parent.contacts.isEmpty() || !Objects.equals(parent.contacts.get(0).getId(), contact.getId())) {
                            parent.contacts.add(0, contact);
                            // The contact is added to both the fragment list and the adapter's
                            // list.
                            parent.adapter.getItems().add(0, contact);
                        }
                        if (parent.emptyView != null && parent.adapter != null) {

                            parent.emptyView.setVisibility(parent.contacts.size() > 0 ? View.GONE : View.VISIBLE);
                            // An empty list hid the list view, so the first contact shows it again.
                            parent.contactRecyclerView.setVisibility(parent.contacts.size() > 0 ? View.VISIBLE : View.GONE);
                            parent.adapter.notifyItemInserted(0);
                        }
                    }
                }
            } catch (ClassCastException cls) {
                // An object that is not a ContactModel is logged and ignored.
                cls.printStackTrace();
            }
        }
    }
}
