/*
 * Shows a user's referral earnings and whether bank details exist, read once each from the
 * Firebase Realtime Database under referral/<id> and payment/<id>. For a user with an id, onCreate
 * hides the main layout, copies the profile's commission percent and starts both reads. Each
 * reply, whether success or cancel, shows the layout and dismisses the loading dialog; the
 * earnings then go to showEarnings or showNoEarnings. A user without an id sees the empty state at
 * once. The payment label switches to update wording when details are found or when the bank
 * detail screen returns RESULT_OK under request 897.
 */
package com.torletor.basetools.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.ktx.AuthKt;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.ktx.DatabaseKt;
import com.google.firebase.ktx.Firebase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.talrenix.contact.R;
import com.torletor.basetools.model.EarningRecord;
import com.torletor.basetools.model.PaymentDetail;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.torletor.basetools.auth.UserProfile;
import com.torletor.basetools.util.AppUtils;
import com.torletor.basetools.util.LoadingDialog;

public final class ReferralDashboardActivity extends BaseActivity {
    /**
     * Root reference assigned in onCreate before either loader runs; both loaders dereference it.
     */
    private DatabaseReference database;
    private HashMap viewCache;
    /**
     * A percentage, not a fraction, used by showEarnings; 20 applies until onCreate copies the
     * profile's rate for a user with an id.
     */
    private double commissionPercent = 20.0;

    private final void loadEarningDetail(String userId) {
        this.showLoadingDialog("Loading earning detail");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Every path through this listener shows the layout again and dismisses the
                // dialog, so the screen never stays hidden after a reply.
                ScrollView mainLayout = (ScrollView) ReferralDashboardActivity.this.findViewCached(R.id.mainLayout);
                mainLayout.setVisibility(View.VISIBLE);
                ReferralDashboardActivity.this.hideLoadingDialog();
                ArrayList<EarningRecord> earningList = new ArrayList<>();
                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                Iterator<DataSnapshot> iterator = children.iterator();

                while (iterator.hasNext()) {
                    DataSnapshot child = iterator.next();
                    child.getKey();
                    // Each child under referral/<userId> becomes an EarningRecord; any that come
                    // back null count as zero in showEarnings.
                    earningList.add(child.getValue(EarningRecord.class));
                }

                // A missing or empty node yields no children, which leads to the empty state;
                // showEarnings depends on this check because it reads the first record.
                if (earningList.size() > 0) {
                    ReferralDashboardActivity.this.showEarnings(earningList);
                } else {
                    ReferralDashboardActivity.this.showNoEarnings();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed or denied read is shown the same way as having no earnings.
                ScrollView mainLayout = (ScrollView) ReferralDashboardActivity.this.findViewCached(R.id.mainLayout);
                mainLayout.setVisibility(View.VISIBLE);
                ReferralDashboardActivity.this.hideLoadingDialog();
                ReferralDashboardActivity.this.showNoEarnings();
            }
        };
        // A single-value listener delivers one snapshot and then detaches, so later database
        // changes do not refresh this screen.
        this.database.child("referral").child(userId).addListenerForSingleValueEvent(valueEventListener);
    }

    private final void loadPaymentDetail(String userId) {
        this.showLoadingDialog("loading payment detail");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ScrollView mainLayout = (ScrollView) ReferralDashboardActivity.this.findViewCached(R.id.mainLayout);
                mainLayout.setVisibility(View.VISIBLE);
                ReferralDashboardActivity.this.hideLoadingDialog();
                // getValue returns null when nothing is stored under payment/<userId>. In that
                // case only the layout and dialog change; stored details turn the label to update.
                PaymentDetail paymentDetail = dataSnapshot.getValue(PaymentDetail.class);
                if (paymentDetail != null) {
                    TextView addPaymentDetailTextView = (TextView) ReferralDashboardActivity.this.findViewCached(R.id.addPaymentDetailTextView);
                    addPaymentDetailTextView.setText("Update Bank detail");
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancel the label text is left unchanged.
                ScrollView mainLayout = (ScrollView) ReferralDashboardActivity.this.findViewCached(R.id.mainLayout);
                mainLayout.setVisibility(View.VISIBLE);
                ReferralDashboardActivity.this.hideLoadingDialog();
            }
        };
        // Read once, like the earnings; only whether a PaymentDetail is present matters here.
        this.database.child("payment").child(userId).addListenerForSingleValueEvent(valueEventListener);
    }

    private final void showLoadingDialog(String message) {
        LoadingDialog.show(this.activity, message);
    }

    private final void hideLoadingDialog() {
        LoadingDialog.dismiss();
    }

    /**
     * Switches to the empty state and rebinds the refer card to open ReferralActivity. This
     * activity then finishes, and the toast asks the user to press Refer Now there.
     */
    private final void showNoEarnings() {
        LinearLayout noEarningLayout = (LinearLayout) this.findViewCached(R.id.noEarningLayout);
        noEarningLayout.setVisibility(View.VISIBLE);
        LinearLayout totalEarningLayout = (LinearLayout) this.findViewCached(R.id.totalEarningLayout);
        totalEarningLayout.setVisibility(View.GONE);
        TextView viewTotalEarningDetail = (TextView) this.findViewCached(R.id.viewTotalEarningDetail);
        viewTotalEarningDetail.setVisibility(View.GONE);
        this.findViewCached(R.id.referCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(ReferralDashboardActivity.this.activity, ReferralActivity.class);
                ReferralDashboardActivity.this.startActivity(intent);
                ReferralDashboardActivity.this.finish();
                ToastUtils.showToast(ReferralDashboardActivity.this.activity, "Please click on Refer Now");
            }
        });
    }

    /**
     * records must be non-empty, because the first entry supplies the date shown beside the total.
     */
    private final void showEarnings(final ArrayList<EarningRecord> records) {
        LinearLayout noEarningLayout = (LinearLayout) this.findViewCached(R.id.noEarningLayout);
        noEarningLayout.setVisibility(View.GONE);
        LinearLayout totalEarningLayout = (LinearLayout) this.findViewCached(R.id.totalEarningLayout);
        totalEarningLayout.setVisibility(View.VISIBLE);
        double totalEarning = 0.0D;
        Iterator<EarningRecord> iterator = records.iterator();

        while (iterator.hasNext()) {
            EarningRecord record = iterator.next();
            Double earning = null;
            if (record != null) {
                Long amount = record.getAmount();
                if (amount != null) {
                    // Commission per record is amount × percent / 100; for example, an amount of
                    // 1000 at 20.0 gives 1000 × 0.2 = 200.0.
                    earning = amount.longValue() * (this.commissionPercent / 100);
                }
            }
            // Null records and null amounts add 0.0; at 20 percent, three records of 1000 with one
            // null amount total 400.0.
            totalEarning += earning != null ? earning.doubleValue() : 0.0;
        }

        TextView totalEarningText = (TextView) this.findViewCached(R.id.totalEarningText);
        StringBuilder builder = new StringBuilder().append("<small>");
        EarningRecord firstRecord = records.get(0);
        // Builds a small-tagged date followed by the double. A null first record makes the date
        // the text null, and a total of 400.0 prints as 400.0.
        totalEarningText.setText(Html.fromHtml(builder.append(firstRecord != null ? firstRecord.getDate() : null).append("</small> ").append(totalEarning).toString()));
        TextView totalSalesText = (TextView) this.findViewCached(R.id.totalSalesText);
        // Sales count is the number of children read, including null entries.
        totalSalesText.setText(String.valueOf(records.size()));
        TextView viewTotalEarningDetail = (TextView) this.findViewCached(R.id.viewTotalEarningDetail);
        viewTotalEarningDetail.setVisibility(View.VISIBLE);
        ((TextView) this.findViewCached(R.id.viewTotalEarningDetail))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The same list, null entries and all, is passed to the bottom sheet under
                        // the tag referral_earning_bottom.
                        ReferralEarningsSheet.Companion.newInstance(records).show(ReferralDashboardActivity.this.getSupportFragmentManager(), "referral_earning_bottom");
                    }
                });
    }

    /**
     * Caches each lookup by view id for the life of the activity; a stored null is looked up again
     * on the next call.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 897 matches the request started from the payment label. Only RESULT_OK changes the text,
        // giving the same wording loadPaymentDetail sets when details exist.
        if (requestCode == 897 && resultCode == Activity.RESULT_OK) {
            TextView addPaymentDetailTextView = (TextView) this.findViewCached(R.id.addPaymentDetailTextView);
            addPaymentDetailTextView.setText("Update Bank detail");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_referral_dashboard);
        // The toolbar must be installed before getSupportActionBar can return it to enable the up
        // arrow.
        this.setSupportActionBar((Toolbar) this.findViewCached(R.id.toolbar));
        this.applyStatusBarColor(android.R.color.black);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Toolbar toolbar = (Toolbar) this.findViewCached(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("<small>Referral Dashboard</small>"));
        toolbar = (Toolbar) this.findViewCached(R.id.toolbar);
        toolbar.setSubtitle(Html.fromHtml("<small>Earning and payment details</small>"));
        ((Toolbar) this.findViewCached(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ReferralDashboardActivity.this.onBackPressed();
            }
        });
        Firebase firebase = Firebase.INSTANCE;
        AuthKt.getAuth(firebase);
        // getReference with no path gives the database root; each loader appends its own child
        // path.
        DatabaseReference reference = DatabaseKt.getDatabase(firebase).getReference();
        this.database = reference;
        UserProfile userProfile = AppUtils.getUserProfile(this.activity);
        CharSequence userId = userProfile.getUserId();
        TextView addPaymentDetailTextView;
        View.OnClickListener addPaymentDetailListener;
        // Uses the same null-or-empty test that ReferralActivity uses to decide whether a login is
        // needed.
        if (userId != null && userId.length() != 0) {
            // The main layout stays hidden until the loaders have answered.
            ScrollView mainLayout = (ScrollView) this.findViewCached(R.id.mainLayout);
            mainLayout.setVisibility(View.GONE);
            // Set before loading so that showEarnings, which runs only after the earnings reply,
            // uses the user's rate.
            this.commissionPercent = userProfile.getCommissionPercent();
            String earningUserId = userProfile.getUserId();
            this.loadEarningDetail(earningUserId == null ? "" : earningUserId);
            String paymentUserId = userProfile.getUserId();
            this.loadPaymentDetail(paymentUserId != null ? paymentUserId : "");
            addPaymentDetailTextView = (TextView) this.findViewCached(R.id.addPaymentDetailTextView);
            addPaymentDetailListener = new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(ReferralDashboardActivity.this.activity, BankAccountDetailActivity.class);
                    ReferralDashboardActivity.this.startActivityForResult(intent, 897);
                }
            };
        } else {
            // Without an id nothing is read: the layout shows at once, in the empty state.
            ScrollView mainLayout = (ScrollView) this.findViewCached(R.id.mainLayout);
            mainLayout.setVisibility(View.VISIBLE);
            this.showNoEarnings();
            addPaymentDetailTextView = (TextView) this.findViewCached(R.id.addPaymentDetailTextView);
            addPaymentDetailListener = new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(ReferralDashboardActivity.this.activity, BankAccountDetailActivity.class);
                    ReferralDashboardActivity.this.startActivityForResult(intent, 897);
                }
            };
        }
        // Both branches give the label the same listener, so a user without an id can still open
        // BankAccountDetailActivity.
        addPaymentDetailTextView.setOnClickListener(addPaymentDetailListener);
    }
}
