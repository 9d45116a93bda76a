/*
 * Integer ids for strings: two come from R.string and two are given as fixed values.
 */
package app.premium;

import com.talrenix.contact.R;

public abstract class StringIds {
    public static final int titleText = R.string.title_text;
    public static final int shareMessage = R.string.share_message;
    public static final int buttonText = 2131820736;
    public static final int hintText = 2131820852;
}
