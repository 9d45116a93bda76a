/*
 * Holds a single attribute resource id as a compile-time int constant.
 */
package com.talrenix.contactmanager;

public abstract class AttrRes {
    public static final int attrFirst = 2130772006;
}
