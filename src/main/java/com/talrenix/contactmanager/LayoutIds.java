package com.talrenix.contactmanager;

import com.talrenix.contact.R;

/** Layouts of the contact screens. */
public abstract class LayoutIds {
    public static final int activityContactSelection = R.layout.activity_contact_selection;
    public static final int activityCsvToVcf = R.layout.activity_csv_to_vcf;
    public static final int contactItem = R.layout.contact_item;
    public static final int labelItem = R.layout.contact_label_item;
}
