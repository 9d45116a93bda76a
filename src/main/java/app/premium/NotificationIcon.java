package app.premium;

import com.talrenix.contact.R;

/** Drawables of the premium and sharing screens. */
public abstract class NotificationIcon {
    public static final int shareIcon = R.drawable.share_icon;
    public static final int dialogIcon = R.drawable.dialog_icon;
    public static final int premiumBanner = R.drawable.premium_banner;
    public static final int freeBanner = R.drawable.free_banner;
    public static final int checkoutLogo = R.drawable.checkout_logo;
}
