/*
 * Holds two fixed integer ids named for primary and accent attributes.
 */
package app.premium;

public abstract class AttrIds {
    public static final int primaryAttr = 2130772007;
    public static final int accentAttr = 2130772009;
}
