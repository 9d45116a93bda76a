/*
 * Exposes color resource ids as static int constants: three are taken from R.color entries and one
 * is given as a literal int.
 */
package com.talrenix.contactmanager;

public abstract class ColorRes {

    public static final int badgeColor = R.color.colorPrimary;
    public static final int statusBar = R.color.statusBarColor;
    public static final int colorThird = 2131099708;
    public static final int colorFourth = R.color.colorBackground;
}
