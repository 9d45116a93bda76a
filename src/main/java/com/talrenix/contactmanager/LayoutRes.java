/*
 * Holds layout and menu resource ids as static int constants; one comes from R.menu and two are
 * literal ints.
 */
package com.talrenix.contactmanager;

public abstract class LayoutRes {

    public static final int contactSelectionMenu = R.menu.contact_selection_menu;
    public static final int layoutSecond = 2131558409;
    public static final int layoutThird = 2131558411;

}
