/*
 * Screen for inviting others. On creation it builds a long dynamic link carrying the user's id.
 * The refer card, and the dialog opened from the share button, both lead to
 * checkLoginAndCreateLink. That method either sends a user without an id to LoginActivity or
 * shortens the stored link through Firebase, showing a loading dialog and posting the outcome to
 * runnables on the UI thread. newDeepLink is the state these steps share; after a successful
 * login, onActivityResult rebuilds it before trying again.
 */
package com.torletor.basetools.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.dynamiclinks.ktx.FirebaseDynamicLinksKt;
import com.google.firebase.ktx.Firebase;

import java.util.HashMap;

import app.premium.ColorIds;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.torletor.basetools.user.LoginActivity;
import com.torletor.basetools.util.AppUtils;
import com.torletor.basetools.util.LoadingDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ReferralActivity extends BaseActivity {
    /**
     * Ties the login started in checkLoginAndCreateLink to the matching branch in
     * onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 14231;
    /**
     * Long link last built by buildDeepLink; it is read when shortening, so onCreate must set it
     * before any click handler runs.
     */
    private Uri newDeepLink;
    private HashMap viewCache;

    // Shortens the referral link; the result is handled on the UI thread.
    private final void createShortLink() {
        // Nothing in this method dismisses the dialog; the outcome is handed to the success or
        // failure runnable together with the activity.
        LoadingDialog.show(this.activity);
        Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinksKt.shortLinkAsync(
                FirebaseDynamicLinksKt.getDynamicLinks(Firebase.INSTANCE), ShortDynamicLink.Suffix.SHORT, new Function1() {
                    @Override
                    public Object invoke(Object builder) {
                        this.invoke((DynamicLink.Builder) builder);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(DynamicLink.Builder builder) {
                        // Only the long link is set, so the short link is derived from whatever
                        // newDeepLink holds.
                        builder.setLongLink(ReferralActivity.this.newDeepLink);
                    }
                });
        shortLinkTask.addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public final void onSuccess(ShortDynamicLink shortDynamicLink) {
                // component1 yields the short link; the preview link returned by component2 is not
                // kept.
                Uri shortLink = FirebaseDynamicLinksKt.component1(shortDynamicLink);
                FirebaseDynamicLinksKt.component2(shortDynamicLink);
                // Both outcomes reach the screen through runOnUiThread, and the short link travels
                // with the success runnable.
                ReferralActivity.this.runOnUiThread(new ShortLinkSuccessRunnable(ReferralActivity.this, shortLink));
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception e) {
                        ReferralActivity.this.runOnUiThread(new ReferralFailureRunnable(ReferralActivity.this));
                    }
                });
    }

    private final void checkLoginAndCreateLink() {
        CharSequence userId = AppUtils.getUserProfile(this.activity).getUserId();
        // A null or empty id counts as logged out: a toast explains why and LoginActivity opens
        // for a result; otherwise shortening starts at once.
        if (userId == null || userId.length() == 0) {
            ToastUtils.showToast(this.activity, "Please login to start Refer & Earning!");
            this.startActivityForResult(new Intent(this.activity, LoginActivity.class), LOGIN_REQUEST_CODE);
        } else {
            this.createShortLink();
        }
    }

    private final void showReferralInfoDialog(String referralText) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this.activity);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_referral_info, null);
        dialog.setContentView(view);
        Button continueButton = view.findViewById(R.id.continueButton);
        continueButton.setText("Refer Now");
        // The sheet is closed before the check so it does not stay over whatever the check opens
        // next, either the login screen or the loading dialog.
        view.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dialog.dismiss();
                ReferralActivity.this.checkLoginAndCreateLink();
            }
        });
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText("About Refer & Earn");
        TextView infoTextView = view.findViewById(R.id.infoTextView);
        infoTextView.setText(Html.fromHtml(
                "<strong>Payment Info</strong>: Get paid directly by your UPI or Bank Account Detail. Payment every weekend.<br><br><strong>How to get paid?</strong>: Click on 'Claim Referral Money' to get payment <br><br><strong>How much will I earn? </strong>: You will get 20% on every referral who upgrade to any plan. For ex. if 5 person by Rs 1000 plan than you will get 5x200(20% of 1000)= ₹1000<br><br>"));
        dialog.show();
    }

    /**
     * Looks a view up by id once and reuses it. A null lookup is stored too, but because get then
     * returns null, the next call searches again.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    // The link carries the inviting user's id.
    public final Uri buildDeepLink(Uri deepLink, int minVersion) {
        // The invite URL gets invitedby= plus the id. Java appends a null id as the text null, so
        // a link built before login carries no real id.
        String referralUrl = "https://invite-links.example?invitedby=" + AppUtils.getUserProfile(this.activity).getUserId();
        // DynamicLinkConfigurer receives referralUrl and minVersion; getUri returns the long form
        // of the built link.
        Uri link = FirebaseDynamicLinksKt.dynamicLink(FirebaseDynamicLinksKt.getDynamicLinks(Firebase.INSTANCE),
                new DynamicLinkConfigurer(referralUrl, minVersion)).getUri();
        return link;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started above is handled; a cancelled login
        // leaves newDeepLink as it was.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri deepLinkUri = Uri.parse("https://invite-links.example");
            // Rebuilt now that the profile may hold an id, and then the check runs again; if the
            // id is still empty, the toast and the login screen appear again.
            this.newDeepLink = this.buildDeepLink(deepLinkUri, 80);
            this.checkLoginAndCreateLink();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_referral);
        this.applyStatusBarColor(ColorIds.colorAccent);
        Uri deepLinkUri = Uri.parse("https://invite-links.example");
        // Built before any click handler can read it, with minimum version 80 passed on to the
        // configurer.
        this.newDeepLink = this.buildDeepLink(deepLinkUri, 80);
        this.findViewCached(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ReferralActivity.this.onBackPressed();
            }
        });
        TextView paymentInfo = (TextView) this.findViewCached(R.id.paymentInfo);
        paymentInfo.setText(Html.fromHtml(
                "Invite your friends to <strong>Upgrade to Orbit plan</strong> and get 20% ~ <strong>(₹200/Premium)</strong> on every upgrade of any plan"));
        this.findViewCached(R.id.referCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ReferralActivity.this.checkLoginAndCreateLink();
            }
        });
        this.findViewCached(R.id.shareLinkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ReferralActivity activity = ReferralActivity.this;
                // Opens the info sheet; its Refer Now button runs the same login check as the
                // refer card.
                String link = activity.newDeepLink.toString();
                activity.showReferralInfoDialog(link);
            }
        });
        this.findViewCached(R.id.dashboardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(ReferralActivity.this.activity, ReferralDashboardActivity.class);
                ReferralActivity.this.startActivity(intent);
            }
        });
    }
}
