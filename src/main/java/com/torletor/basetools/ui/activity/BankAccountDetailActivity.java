/*
 * Screen where a signed-in user enters or edits a UPI id and bank account, stored in the Firebase
 * Realtime Database under bank/<uid>. onCreate sets up the database reference, then loadBankDetail
 * reads the record once and populateFields fills the form, switching the button and title to
 * update mode when data exists. The action button validates the form, builds a BankDetail and
 * passes it to saveBankDetail, which writes it and closes the screen on success. databaseReference
 * must be set before either database method runs.
 */
package com.torletor.basetools.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.ktx.AuthKt;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.ktx.DatabaseKt;
import com.google.firebase.ktx.Firebase;

import com.talrenix.contact.R;
import app.premium.bank.BankDetail;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.torletor.basetools.auth.UserProfile;
import com.torletor.basetools.util.AppUtils;
import com.torletor.basetools.util.LoadingDialog;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class BankAccountDetailActivity extends BaseActivity {

    /**
     * Root of the Firebase database; assigned in onCreate and read by both the load and the save
     * path.
     */
    private DatabaseReference databaseReference;

    /**
     * Static entry points that forward to the private save and fill methods; the anonymous
     * listener classes call them with the activity instance.
     */
    public static final void saveBankDetails(BankAccountDetailActivity activity, UserProfile userProfile, BankDetail bankDetail) {
        activity.saveBankDetail(userProfile, bankDetail);
    }

    public static final void showBankDetails(BankAccountDetailActivity activity, BankDetail bankDetail) {
        activity.populateFields(bankDetail);
    }

    /**
     * Shows a loading dialog, then reads bank/<userId> once with a single-value listener, so later
     * server changes do not refill the form. The dialog is dismissed on both data and
     * cancellation.
     */
    private final void loadBankDetail(String userId) {
        LoadingDialog.show(activity, "loading bankDetail detail");
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Intrinsics.checkNotNullParameter(error, "databaseError");
                LoadingDialog.dismiss();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Intrinsics.checkNotNullParameter(snapshot, "dataSnapshot");
                LoadingDialog.dismiss();
                // getValue gives null when nothing is stored at this path; populateFields then
                // leaves the form empty and the screen in add mode.
                BankDetail bankDetail = snapshot.getValue(BankDetail.class);
                showBankDetails(BankAccountDetailActivity.this, bankDetail);
            }
        };

        DatabaseReference ref = databaseReference;
        if (ref == null) {
            // This call throws, so execution never reaches ref.child with a null reference.
            Intrinsics.throwUninitializedPropertyAccessException("database");
        }
        DatabaseReference child = ref.child("bank");
        child.child(userId).addListenerForSingleValueEvent(valueEventListener);
    }

    private final void saveBankDetail(UserProfile userProfile, BankDetail bankDetail) {
        DatabaseReference ref = databaseReference;
        if (ref == null) {
            Intrinsics.throwUninitializedPropertyAccessException("database");
        }
        DatabaseReference child = ref.child("bank");
        // Starts empty so that a missing profile and a null uid both end up in the length check
        // below.
        String uId = "";
        if (userProfile != null) {
            String str = userProfile.getUid();
            if (str != null) {
                uId = str;
            }
        }
        // Signed out there is no uid, and an empty key would overwrite every user's bank detail.
        if (uId.length() == 0) {
            ToastUtils.showToast(activity, "Please login to save Bank Detail");
            return;
        }
        // Only success sets RESULT_OK and closes. A failed write leaves the screen open with a
        // message.
        child.child(uId).setValue(bankDetail)
                .addOnFailureListener(e -> ToastUtils.showToast(activity, "Bank Detail not saved: " + e.getMessage()))
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public final void onSuccess(Void it) {
                        ToastUtils.showToast(activity, "Bank Detail saved");
                        setResult(RESULT_OK);
                        finish();
                    }

                });
    }

    /**
     * UPI and account number are handled separately: a stored UPI alone fills just the UPI field,
     * while bank name, IFSC code and holder name are filled only together with an account number
     * longer than five characters. Either branch switches to update mode.
     */
    private final void populateFields(BankDetail bankDetail) {
        if ((bankDetail != null ? bankDetail.getUpi() : null) != null) {
            ((EditText) this.findViewCached(R.id.upiEditText)).setText(bankDetail != null ? bankDetail.getUpi() : null);
            this.setUpdateMode();
        }

        if ((bankDetail != null ? bankDetail.getAccountNumber() : null) != null) {
            String accountNumber = bankDetail != null ? bankDetail.getAccountNumber() : null;
            int length = 0;
            if (accountNumber != null) {
                length = accountNumber.length();
            }

            // For example, a stored account number "12345" (length 5) is not shown and leaves the
            // confirm field visible; "123456" (length 6) fills the form and hides it.
            if (length > 5) {
                ((EditText) this.findViewCached(R.id.accountNumberEditText)).setText(bankDetail != null ? bankDetail.getAccountNumber() : null);
                EditText confirmEditText = (EditText) this.findViewCached(R.id.confirmAccountNumberEditText);
                Intrinsics.checkNotNullExpressionValue(confirmEditText, "confirmAccountNumberEditText");
                // 8 is View.GONE. The confirm field is hidden, and not asked, when a stored number
                // is shown.
                confirmEditText.setVisibility(View.GONE);
                ((EditText) this.findViewCached(R.id.bankNameEditText)).setText(bankDetail != null ? bankDetail.getBankName() : null);
                ((EditText) this.findViewCached(R.id.accountNumberEditText)).setText(bankDetail != null ? bankDetail.getAccountNumber() : null);
                ((EditText) this.findViewCached(R.id.ifscCodeEditText)).setText(bankDetail != null ? bankDetail.getIfscCode() : null);
                ((EditText) this.findViewCached(R.id.nameEditText)).setText(bankDetail != null ? bankDetail.getName() : null);
                this.setUpdateMode();
            }
        }
    }

    /**
     * Changes only the button label and toolbar title; the save path is the same in add and update
     * mode.
     */
    private final void setUpdateMode() {
        TextView actionButtonText = (TextView) this.findViewCached(R.id.actionButtonText);
        Intrinsics.checkNotNullExpressionValue(actionButtonText, "actionButtonText");
        actionButtonText.setText("Update");
        androidx.appcompat.app.ActionBar actionBar;
        if ((actionBar = getSupportActionBar()) != null) {
            CharSequence title = Html.fromHtml("<small>Update UPI or Bank Detail</small>");
            actionBar.setTitle(title);
        }
    }

    /**
     * Lazily created map from view id to view, shared by every findViewCached call in this screen.
     */
    private HashMap viewCache;

    /**
     * Looks a view up once and reuses it. A null result is stored, but since get then returns null
     * again, the next call repeats findViewById.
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
        this.setContentView(R.layout.activity_bank_account_detail);
        Toolbar toolbar = (Toolbar) this.findViewCached(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // The Auth result is discarded; only the database reference below is kept.
        AuthKt.getAuth(Firebase.INSTANCE);
        FirebaseDatabase database = DatabaseKt.getDatabase(Firebase.INSTANCE);
        DatabaseReference reference = database.getReference();
        Intrinsics.checkNotNullExpressionValue(reference, "Firebase.database.reference");
        // Must be assigned before loadBankDetail below, which throws if the reference is still
        // null.
        this.databaseReference = reference;
        this.applyStatusBarColor(android.R.color.black);
        androidx.appcompat.app.ActionBar actionBar;
        if ((actionBar = getSupportActionBar()) != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if ((actionBar = getSupportActionBar()) != null) {
            CharSequence title = Html.fromHtml("<small>Add UPI or Bank Detail</small>");
            actionBar.setTitle(title);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                onBackPressed();
            }
        });
        // The uid comes from the locally stored profile; a null uid becomes an empty string before
        // the read.
        UserProfile userProfile = AppUtils.getUserProfile(activity);

        String uId = null;

        uId = userProfile.getUid();

        this.loadBankDetail(uId == null ? "" : uId);
        // Validation runs UPI first, then the account-number confirmation. A UPI without "@" sets
        // the Invalid UPI error and saves nothing, even when the bank fields are filled, so any
        // save needs a UPI containing "@".
        this.findViewCached(R.id.actionButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                BankDetail bankDetail = new BankDetail();
                if ((EditText) findViewCached(R.id.upiEditText) != null) {
                    EditText upiEditText = (EditText) findViewCached(R.id.upiEditText);
                    Intrinsics.checkNotNullExpressionValue(upiEditText, "upiEditText");
                    Editable upiText = upiEditText.getText();
                    Intrinsics.checkNotNullExpressionValue(upiText, "upiEditText.text");
                    // For example, "name@bank" passes and "namebank" falls through to the Invalid
                    // UPI error.
                    if (kotlin.text.StringsKt.contains(upiText, "@", false)) {
                        upiEditText = (EditText) findViewCached(R.id.upiEditText);
                        Intrinsics.checkNotNullExpressionValue(upiEditText, "upiEditText");
                        bankDetail.setUpi(upiEditText.getText().toString());
                        EditText editText;
                        if ((EditText) findViewCached(R.id.accountNumberEditText) != null) {
                            editText = (EditText) findViewCached(R.id.accountNumberEditText);
                            Intrinsics.checkNotNullExpressionValue(editText, "accountNumberEditText");
                            // Example: account "123456" and confirmation "123465" with the confirm
                            // field visible fail the match and reach the error below, and the UPI
                            // already set on bankDetail is discarded with it.
                            String accountNumber = editText.getText().toString();
                            editText = (EditText) findViewCached(R.id.confirmAccountNumberEditText);
                            Intrinsics.checkNotNullExpressionValue(editText, "confirmAccountNumberEditText");
                            // The account number and its confirmation must match exactly, unless
                            // the confirmation is hidden (stored details shown). A mismatch sets
                            // an error on the confirm field and nothing is saved.
                            if (editText.getVisibility() == View.GONE || Intrinsics.areEqual(accountNumber, editText.getText().toString())) {
                                editText = (EditText) findViewCached(R.id.accountNumberEditText);
                                Intrinsics.checkNotNullExpressionValue(editText, "accountNumberEditText");
                                bankDetail.setAccountNumber(editText.getText().toString());
                                editText = (EditText) findViewCached(R.id.bankNameEditText);
                                Intrinsics.checkNotNullExpressionValue(editText, "bankNameEditText");
                                bankDetail.setBankName(editText.getText().toString());
                                editText = (EditText) findViewCached(R.id.ifscCodeEditText);
                                Intrinsics.checkNotNullExpressionValue(editText, "ifscCodeEditText");
                                bankDetail.setIfscCode(editText.getText().toString());
                                editText = (EditText) findViewCached(R.id.nameEditText);
                                Intrinsics.checkNotNullExpressionValue(editText, "nameEditText");
                                bankDetail.setName(editText.getText().toString());
                                // Empty bank fields are saved as empty strings, so a UPI-only save
                                // stores blank account values.
                                saveBankDetails(BankAccountDetailActivity.this, userProfile, bankDetail);
                                return;
                            }
                        }

                        // Also reached when the account-number view lookup returns null.
                        editText = (EditText) findViewCached(R.id.confirmAccountNumberEditText);
                        Intrinsics.checkNotNullExpressionValue(editText, "confirmAccountNumberEditText");
                        editText.setError("Account Number Not Matching");
                        return;
                    }
                }

                EditText upiEditText = (EditText) findViewCached(R.id.upiEditText);
                Intrinsics.checkNotNullExpressionValue(upiEditText, "upiEditText");
                upiEditText.setError("Invalid UPI");
            }
        });
    }
}
