/*
 * Constants that point at the app's primary, accent and background color resources.
 */
package app.premium;

import com.talrenix.contact.R;

public abstract class ColorIds {
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorBackground = R.color.colorBackground;
}
