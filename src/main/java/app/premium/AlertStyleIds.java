/*
 * Holds one fixed integer id, which RemoteConfigManager passes as its defaults resource.
 */
package app.premium;

public abstract class AlertStyleIds {
    public static final int alertDialogStyle = 2132017154;
}
