/*
 * Gathers dimension resource ids as static int constants: two are taken from R.dimen entries and
 * two are given as literal ints.
 */
package com.talrenix.contactmanager;

public abstract class DimenRes {

    public static final int badgeTextSize = R.dimen.badge_text_size;
    public static final int labelTextSize = R.dimen.label_text_size;
    public static final int dimenThird = 2131165347;
    public static final int dimenFourth = 2131165348;

}
