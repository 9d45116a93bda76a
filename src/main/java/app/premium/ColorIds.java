package app.premium;

public abstract class ColorIds {
    public static final int colorPrimary = 2131099683;
    public static final int colorAccent = 2131099709;
    public static final int colorBackground = 2131099769;
}
