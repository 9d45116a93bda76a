package com.talrenix.contactmanager;

import com.talrenix.contact.R;

/** Layouts of the contact screens. */
public abstract class LayoutIds {
    public static final int labelItem = R.layout.contact_label_item;
}
