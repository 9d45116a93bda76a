package app.premium.constants;

/** The paid plans; any of them makes the user premium. */
public enum PlanType {
    BASIC,
    ESSENTIAL,
    PREMIUM
}
