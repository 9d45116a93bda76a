package com.talrenix.contactmanager;

/**
 * Constant ids that Java inlines into callers, so changes need callers recompiled.
 */
public abstract class ColorRes {

    public static final int badgeColor = 2131099683;
    public static final int statusBar = 2131099706;
    public static final int colorThird = 2131099708;
    public static final int colorFourth = 2131099769;
}
