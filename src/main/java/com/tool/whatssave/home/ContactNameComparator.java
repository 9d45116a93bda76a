/*
 * Orders contacts alphabetically by name, ignoring case, through Kotlin's case-insensitive
 * compareTo; String.valueOf turns a null name into the text "null" before comparing.
 */
package com.tool.whatssave.home;

import com.talrenix.contactmanager.db.ContactModel;

import java.util.Comparator;

final class ContactNameComparator implements Comparator<ContactModel> {

    public static final ContactNameComparator instance = new ContactNameComparator();

    ContactNameComparator() {
    }

    @Override
    public final int compare(ContactModel contact, ContactModel other) {
        return kotlin.text.StringsKt.compareTo(String.valueOf(contact.getName()), String.valueOf(other.getName()), true);
    }
}
