package com.talrenix.contactmanager;

import com.talrenix.contact.R;

/** Strings of the label filter dialog. */
public abstract class Strings {
    public static final int dialogTitle = R.string.label_filter_title;
}
