package com.talrenix.contactmanager;

import com.talrenix.contact.R;

/** Icons of the contact screens. */
public abstract class DrawableIds {
    public static final int contactTypeDefault = R.drawable.contact_type_default;
    public static final int contactTypeLinked = R.drawable.contact_type_linked;
    public static final int icSearchSelectAllOff = R.drawable.ic_check_box_empty;
    public static final int icSearchSelectAllOn = R.drawable.ic_check_box_fill;
    public static final int icSelectAllOff = R.drawable.ic_select_all_off;
    public static final int icSelectAllOn = R.drawable.ic_select_all_on;
    public static final int ic_remove = R.drawable.ic_remove;
}
