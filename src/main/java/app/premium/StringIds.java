package app.premium;

public abstract class StringIds {
    public static final int titleText = 2131820600;
    public static final int shareMessage = 2131820668;
    public static final int buttonText = 2131820736;
    public static final int hintText = 2131820852;
}
