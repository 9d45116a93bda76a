package com.torletor.basetools.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.firebase.auth.ktx.AuthKt;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.ktx.DatabaseKt;
import com.google.firebase.ktx.Firebase;

import app.premium.LayoutIds;
import app.premium.ViewIds;
import app.premium.bank.BankDetail;
import app.premium.util.AppUtils;
import app.premium.util.LoadingDialog;
import app.premium.user.UserProfile;

import i.z.c.f_2;

import java.util.HashMap;

/**
 * Lets the user add or update UPI and bank details, stored in the Firebase Realtime Database under
 * bank/<uid>.
 */
public final class BankAccountDetailActivity extends BaseActivity {

    private DatabaseReference databaseReference;

    /**
     * Static entry points that the anonymous listeners call on this activity.
     */
    public static final void saveBankDetails(BankAccountDetailActivity $this, UserProfile userProfile, BankDetail bankDetail) {
        $this.saveBankDetail(userProfile, bankDetail);
    }

    public static final void showBankDetails(BankAccountDetailActivity $this, BankDetail bankDetail) {
        $this.populateFields(bankDetail);
    }

    /**
     * Reads bank/<userId> once. The loading dialog is dismissed on both data and cancel.
     */
    private final void loadBankDetail(String userId) {
        LoadingDialog.show(activity, "loading bankDetail detail");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                f_2.e(error, "databaseError");
                LoadingDialog.dismiss();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                f_2.e(snapshot, "dataSnapshot");
                LoadingDialog.dismiss();
                // Null when no record exists under this user. populateFields then leaves the form
                // in add mode.
                BankDetail bankDetail = snapshot.getValue(BankDetail.class);
                showBankDetails(BankAccountDetailActivity.this, bankDetail);
            }
        };

        DatabaseReference ref = databaseReference;
        if (ref == null) {
            f_2.s("database");
        }
        DatabaseReference child = ref.child("bank");
        child.child(userId).addListenerForSingleValueEvent(valueEventListener);
    }

    private final void saveBankDetail(UserProfile userProfile, BankDetail bankDetail) {
        DatabaseReference ref = databaseReference;
        if (ref == null) {
            f_2.s("database");
        }
        DatabaseReference child = ref.child("bank");
        String uId = "";
        if (userProfile != null) {
            String str = userProfile.getUid();
            if (str != null) {
                uId = str;
            }
        }
        // Only success gives feedback, sets RESULT_OK and closes. A failed write leaves the screen
        // open with no message.
        child.child(uId).setValue(bankDetail).addOnFailureListener(FailureIgnorer.instance)
                .addOnSuccessListener(new f.b.b.b.l.f_2<Void>() {
                    @Override
                    public final void onSuccess(Void it) {
                        AppUtils.showToast(activity, "Bank Detail saved");
                        setResult(RESULT_OK);
                        finish();
                    }

                });
    }

    /**
     * Each block fills its own fields and switches to update mode separately, so a record holding
     * only a UPI still shows as an update.
     */
    private final void populateFields(BankDetail bankDetail) {
        if ((bankDetail != null ? bankDetail.getUpi() : null) != null) {
            ((EditText) this.findViewCached(ViewIds.upiEditText)).setText(bankDetail != null ? bankDetail.getUpi() : null);
            this.setUpdateMode();
        }

        if ((bankDetail != null ? bankDetail.getAccountNumber() : null) != null) {
            String accountNumber = bankDetail != null ? bankDetail.getAccountNumber() : null;
            int length = 0;
            if (accountNumber != null) {
                length = accountNumber.length();
            }

            // Bank fields are filled only when the stored account number is longer than 5
            // characters. For example, a 5-character number is ignored.
            if (length > 5) {
                ((EditText) this.findViewCached(ViewIds.accountNumberEditText)).setText(bankDetail != null ? bankDetail.getAccountNumber() : null);
                EditText confirmEditText = (EditText) this.findViewCached(ViewIds.confirmAccountNumberEditText);
                f_2.d(confirmEditText, "confirmAccountNumberEditText");
                // 8 is View.GONE. The confirm field is hidden when a stored number is shown.
                confirmEditText.setVisibility(8);
                ((EditText) this.findViewCached(ViewIds.bankNameEditText)).setText(bankDetail != null ? bankDetail.getBankName() : null);
                ((EditText) this.findViewCached(ViewIds.accountNumberEditText)).setText(bankDetail != null ? bankDetail.getAccountNumber() : null);
                ((EditText) this.findViewCached(ViewIds.ifscCodeEditText)).setText(bankDetail != null ? bankDetail.getIfscCode() : null);
                ((EditText) this.findViewCached(ViewIds.nameEditText)).setText(AppUtils.getUser(activity).getName());
                this.setUpdateMode();
            }
        }
    }

    private final void setUpdateMode() {
        TextView actionButtonText = (TextView) this.findViewCached(ViewIds.actionButtonText);
        f_2.d(actionButtonText, "actionButtonText");
        actionButtonText.setText("Update");
        androidx.appcompat.app.a actionBar;
        if ((actionBar = w()) != null) {
            CharSequence title = Html.fromHtml("<small>Update UPI or Bank Detail</small>");
            actionBar.C(title);
        }
    }

    private HashMap viewCache;

    /**
     * Caches findViewById results by id. A missing view is cached as null and looked up again on
     * every call.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activityBankAccountDetail);
        Toolbar toolbar = (Toolbar) this.findViewCached(ViewIds.toolbar);
        this.E(toolbar);
        AuthKt.getAuth(Firebase.INSTANCE);
        FirebaseDatabase database = DatabaseKt.getDatabase(Firebase.INSTANCE);
        DatabaseReference reference = database.getReference();
        f_2.d(reference, "Firebase.database.reference");
        this.databaseReference = reference;
        this.applyStatusBarColor(android.R.color.black);
        androidx.appcompat.app.a actionBar;
        if ((actionBar = w()) != null) {
            actionBar.u(true);
        }

        if ((actionBar = w()) != null) {
            CharSequence title = Html.fromHtml("<small>Add UPI or Bank Detail</small>");
            actionBar.C(title);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                onBackPressed();
            }
        });
        UserProfile userProfile = AppUtils.getUser(activity);

        String uId = null;

        uId = userProfile.getUid();

        // Loads the record once at creation. Later changes in the database are not reflected.
        this.loadBankDetail(uId == null ? "" : uId);
        ((CardView) this.findViewCached(ViewIds.actionButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                BankDetail bankDetail = new BankDetail(null, null, null, null, null, 31, null);
                if ((EditText) findViewCached(ViewIds.upiEditText) != null) {
                    EditText upiEditText = (EditText) findViewCached(ViewIds.upiEditText);
                    f_2.d(upiEditText, "upiEditText");
                    Editable upiText = upiEditText.getText();
                    f_2.d(upiText, "upiEditText.text");
                    // The UPI text must contain '@', otherwise the Invalid UPI error is shown and
                    // nothing is saved.
                    if (i.e0.f_2.q(upiText, "@", false, 2, null)) {
                        upiEditText = (EditText) findViewCached(ViewIds.upiEditText);
                        f_2.d(upiEditText, "upiEditText");
                        bankDetail.setUpi(upiEditText.getText().toString());
                        EditText editText;
                        if ((EditText) findViewCached(ViewIds.accountNumberEditText) != null) {
                            editText = (EditText) findViewCached(ViewIds.accountNumberEditText);
                            f_2.d(editText, "accountNumberEditText");
                            String accountNumber = editText.getText().toString();
                            editText = (EditText) findViewCached(ViewIds.confirmAccountNumberEditText);
                            f_2.d(editText, "confirmAccountNumberEditText");
                            // The account number and its confirmation must match exactly. A
                            // mismatch sets an error on the confirm field and nothing is saved.
                            if (f_2.a(accountNumber, editText.getText().toString())) {
                                editText = (EditText) findViewCached(ViewIds.accountNumberEditText);
                                f_2.d(editText, "accountNumberEditText");
                                bankDetail.setAccountNumber(editText.getText().toString());
                                editText = (EditText) findViewCached(ViewIds.bankNameEditText);
                                f_2.d(editText, "bankNameEditText");
                                bankDetail.setBankName(editText.getText().toString());
                                editText = (EditText) findViewCached(ViewIds.ifscCodeEditText);
                                f_2.d(editText, "ifscCodeEditText");
                                bankDetail.setIfscCode(editText.getText().toString());
                                editText = (EditText) findViewCached(ViewIds.nameEditText);
                                f_2.d(editText, "nameEditText");
                                bankDetail.setName(editText.getText().toString());
                                // Returns so that none of the error paths below run after a save.
                                saveBankDetails(BankAccountDetailActivity.this, userProfile, bankDetail);
                                return;
                            }
                        }

                        // Also reached when the account number field is missing, so a valid UPI
                        // alone is never saved.
                        editText = (EditText) findViewCached(ViewIds.confirmAccountNumberEditText);
                        f_2.d(editText, "confirmAccountNumberEditText");
                        editText.setError("Account Number Not Matching");
                        return;
                    }
                }

                // Reached when the UPI field is missing or its text has no '@'.
                EditText upiEditText = (EditText) findViewCached(ViewIds.upiEditText);
                f_2.d(upiEditText, "upiEditText");
                upiEditText.setError("Invalid UPI");
            }
        });
    }
}
