package com.talrenix.contactmanager;

import com.talrenix.contact.R;

/** Layouts of the label filter dialog. */
public abstract class Layouts {
    public static final int labelRow = R.layout.label_filter_row;
    public static final int labelFilterDialog = R.layout.label_filter_dialog;
}
