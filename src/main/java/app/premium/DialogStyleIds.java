/*
 * Holds a single fixed integer id named dialogStyle.
 */
package app.premium;

public abstract class DialogStyleIds {
    public static final int dialogStyle = 2131886091;
}
