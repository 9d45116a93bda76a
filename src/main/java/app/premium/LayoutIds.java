package app.premium;

import com.talrenix.contact.R;

/** Layouts of the premium, referral and sharing screens. */
public abstract class LayoutIds {
    public static final int upgradeDialog = R.layout.upgrade_dialog;
    public static final int premiumActivity = R.layout.premium_activity;
    public static final int premiumBottomSheet = R.layout.premium_bottom_sheet;
    public static final int paymentOptionsDialog = R.layout.payment_options_dialog;
    public static final int activityPaymentSuccess = R.layout.activity_payment_success;
    public static final int activityBankAccountDetail = R.layout.activity_bank_account_detail;
    public static final int activityRating = R.layout.activity_rating;
    public static final int activitySharing = R.layout.activity_sharing;
    public static final int dialogReferralInfo = R.layout.dialog_referral_info;
    public static final int activityReferral = R.layout.activity_referral;
    public static final int activityReferralDashboard = R.layout.activity_referral_dashboard;
}
