package com.torletor.basetools.constants;

/** Keys of the app's settings and bundle arguments. */
public enum PrefKey {
    IS_PRO_USER,
    CURRENT_PLAN,
    POSITION,
    APP_PACKAGE,
    USER_ID,
    USER_NAME,
    USER_EMAIL,
    USER_PHONE,
    USER_COUNTRY_CODE,
    COUNTRY_CODE,
    REFERRAL_USER_ID,
    REFERRAL_EARNINGS
}
