/*
 * Shows one contact passed in through the launching intent: its name, number, initials badge and
 * labels, with actions to call, send SMS, open WhatsApp or WhatsApp Business, add it to the
 * phone's contacts and edit its labels. onCreate reads the contact, finishes at once when it is
 * missing, then binds views, fills them and wires the click listeners. Editing labels starts
 * LabelsActivity for a result; onActivityResult stores the returned list on the contact, redraws
 * the label row and writes the contact to the database off the main thread. The options menu
 * copies the name, the number or both to the clipboard.
 */
package com.tool.whatssave.home;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.premium.analytics.Analytics;
import app.premium.analytics.AnalyticsEvent;

import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.torletor.basetools.ui.activity.BaseActivity;
import com.tool.whatssave.labels.LabelsActivity;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;
import com.talrenix.contactmanager.intent.ColorPalette;
import com.talrenix.contactmanager.intent.LabelExtra;

import java.util.Objects;

public class ContactDetailsActivity extends BaseActivity {
    LabelAdapter labelAdapter;
    /**
     * When not null, this image replaces the initials badge; onCreate reads it only after the
     * views are bound.
     */
    Bitmap photo;
    /**
     * The contact from the intent extra. It is set in onCreate before any other method reads it,
     * and its label list is replaced when the label editor returns.
     */
    ContactModel contact;
    TextView nameTextView;
    TextView numberTextView;
    TextView editLabelText;
    RoundedLetterView letterView;
    ImageView photoView;
    Button saveContactButton;
    RecyclerView detailsRecyclerView;
    TextView createLabelButton;
    LinearLayout callLayout;
    LinearLayout messageLayout;
    LinearLayout whatsAppLayout;
    LinearLayout waBusinessLayout;
    private String copiedText;
    /**
     * Fetched again on each save rather than in onCreate.
     */
    private ContactManagerDatabase database;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Holds only the night-mode bits of the configuration, so it can be compared directly with
     * UI_MODE_NIGHT_NO.
     */
    private int uiMode;

    /**
     * Looks up every view and makes the label list scroll horizontally. It reads contact.getContactId(),
     * so contact must already be set.
     */
    private void bindViews() {
        letterView = findViewById(R.id.rounded_letter_Contact_view);
        photoView = findViewById(R.id.imageView9);
        nameTextView = findViewById(R.id.userContactNameTV);
        numberTextView = findViewById(R.id.userContactNumberTV);
        editLabelText = findViewById(R.id.edit_Label_tv);
        callLayout = findViewById(R.id.callLL);
        messageLayout = findViewById(R.id.messageLL);
        whatsAppLayout = findViewById(R.id.whatsAppLL);
        waBusinessLayout = findViewById(R.id.WaBusinessLL);
        detailsRecyclerView = findViewById(R.id.contact_details_rv);
        createLabelButton = findViewById(R.id.label_create_btn);
        saveContactButton = findViewById(R.id.saveContactInPhoneContact);
        detailsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        // A contact with a phone-contact id is already on the phone, so it hides the button that
        // opens the system insert-contact screen.
        if (contact.getContactId() != null) {
            Log.d("TAG", "initView: contactId2 " + contact.getId());
            saveContactButton.setVisibility(View.GONE);
        }
    }

    /**
     * Numbers of three characters or fewer are ignored without feedback. Without CALL_PHONE
     * permission this method asks for it with request code 101 and does not start the call itself,
     * so the call has to be triggered again once permission is granted.
     */
    private void callNumber(String number) {
        if (number.length() > 3) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // '#' must be escaped because Uri.parse treats it as the start of a fragment, which
            // would cut the number short; for example "*123#" becomes "tel:*123%23".
            if (number.contains("#")) {
                number = number.replace("#", "%23");
            }
            intent.setData(Uri.parse("tel:" + number));
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 101);
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Every handler logs its analytics event before acting. Each one reads contact when it is
     * clicked, not when it is wired, so labels set later by onActivityResult are what the label
     * editor receives next time.
     */
    private void setClickListeners() {
        saveContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(ContactDetailsActivity.this, AnalyticsEvent.ContactDetailsInAddToContactClicked.name(), null);
                // The insert screen is prefilled from the text views on screen, not from the
                // contact's fields.
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, numberTextView.getText());
                intent.putExtra(ContactsContract.Intents.Insert.NAME, nameTextView.getText());
                startActivity(intent);
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getApplicationContext(), AnalyticsEvent.ContactDetailsInCallClicked.name(), null);
                callNumber(contact.getNumber());
            }
        });

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getApplicationContext(), AnalyticsEvent.ContactDetailsInSmsClicked.name(), null);
                try {
                    // The generic SMS view type with an "address" extra; when no app handles it,
                    // the ActivityNotFoundException is caught and a toast is shown instead of
                    // crashing.
                    Intent i = new Intent("android.intent.action.VIEW");
                    i.setType("vnd.android-dir/mms-sms");
                    i.putExtra("address", contact.getNumber());
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(activity, "SMS App not found");
                }
            }
        });

        whatsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getApplicationContext(), AnalyticsEvent.ContactDetailsInWhatsAppClicked.name(), null);
                // The fourth argument is false here and true in the business handler below; that
                // flag is the only difference between the two calls.
                ToastUtils.openWhatsApp(ContactDetailsActivity.this, contact.getNumber(), "Hi...", false);
            }
        });

        waBusinessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getApplicationContext(), AnalyticsEvent.ContactDetailsInWABusinessClicked.name(), null);
                ToastUtils.openWhatsApp(ContactDetailsActivity.this, contact.getNumber(), "Hi...", true);
            }
        });

        findViewById(R.id.labelLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(getApplicationContext(), AnalyticsEvent.ContactDetailsInAddLabelClicked.name(), null);
                // The current labels go in as the preselected list, and request code 1 is the
                // value onActivityResult checks. The result is read back under the key "labels",
                // not under the extra name used here.
                startActivityForResult(new Intent(getApplicationContext(), LabelsActivity.class)
                        .putParcelableArrayListExtra(LabelExtra.SELECTED_LABELS.name(), contact.getLabels()), 1);
            }
        });
    }

    /**
     * Calls the DAO's insert with the whole contact on the IO scheduler and reports "Saved" or
     * "Failed" by toast on the main thread. It is started after the screen has already been
     * redrawn, so a failure does not undo the labels shown.
     */
    private void saveContact() {
        database = ContactManagerDatabase.getInstance(ContactDetailsActivity.this.activity);
        database.contactDao().insert(contact).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, "Saved");
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtils.showToast(activity, "Failed");
            }
        });
    }

    /**
     * With at least one label, it hides the create button, shows the edit text and sets a new
     * LabelAdapter built from the current list. With null or an empty list, it shows the create
     * button and hides the edit text.
     */
    private void refreshLabels() {
        if (contact.getLabels() != null && contact.getLabels().size() > 0) {
            createLabelButton.setVisibility(View.GONE);
            editLabelText.setVisibility(View.VISIBLE);
            labelAdapter = new LabelAdapter(getApplicationContext(), contact.getLabels());
            detailsRecyclerView.setAdapter(labelAdapter);
        } else {
            createLabelButton.setVisibility(View.VISIBLE);
            editLabelText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the label editor's result is handled; a cancelled result or missing data leaves the
        // labels unchanged. The order is store, redraw, then save.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            contact.setLabels(data.getParcelableArrayListExtra("labels"));
            refreshLabels();
            saveContact();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        // Masking keeps only the night bits, so it yields UI_MODE_NIGHT_NO, UI_MODE_NIGHT_YES or
        // UI_MODE_NIGHT_UNDEFINED.
        uiMode = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The contact travels as a Parcelable extra keyed by the enum name CONTACT_DETAIL.
        contact = getIntent().getParcelableExtra(LabelExtra.CONTACT_DETAIL.name());

        // Without a contact the screen cannot be built, and the return stops bindViews from
        // reading a null contact.
        if (contact == null) {
            ToastUtils.showToast(activity, "No contact found");
            this.finish();
            return;
        }


        // The action bar is made transparent, titleless, and given a tinted back arrow as its up
        // indicator.
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable homeIcon = getResources().getDrawable(R.drawable.ic_baseline_arrow_green);
        // SRC_ATOP keeps the arrow's shape and replaces its color: green in day mode, white
        // otherwise, which includes the undefined night mode.
        homeIcon.setColorFilter(uiMode == Configuration.UI_MODE_NIGHT_NO ? getResources().getColor(R.color.green_color_picker) :
                getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        this.getSupportActionBar().setHomeAsUpIndicator(homeIcon);
        this.getSupportActionBar().setTitle("");
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // bindViews reads contact.getContactId(), so it must run after the null check above.
        bindViews();

        if (contact != null) {
            nameTextView.setText(contact.getName());
            numberTextView.setText(contact.getNumber());

            refreshLabels();
        }
        numberTextView.setGravity(Gravity.CENTER);
        nameTextView.setGravity(Gravity.CENTER);


        refreshLabels();

        // Either the photo or the initials badge is visible, never both.
        if (photo != null) {
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(photo);
            numberTextView.setGravity(Gravity.CENTER);
            nameTextView.setGravity(Gravity.CENTER);
            letterView.setVisibility(View.GONE);
        } else {
            letterView.setVisibility(View.VISIBLE);
            // Initials are the first two characters of the name, or one character for a
            // one-character name. For example, "Ann" shows "An". An empty or missing name shows
            // "*".
            letterView.setTitleText(TextUtils.isEmpty(contact.getName()) ? "*" : contact.getName().substring(0, contact.getName().length() >= 2 ? 2 :
                    1) + "");
            // The badge always takes palette entry 2, so every contact here gets the same badge
            // color, while LabelAdapter picks its colors by row position.
            letterView.setBackgroundColor(Color.parseColor(ColorPalette.colors[2]));
        }

        // Listeners are wired last, after the views are filled.
        setClickListeners();
    }


    /**
     * Returns true so the menu is shown, but inflates nothing itself.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each copy case replaces the primary clip with plain text labelled "text" and shows a
        // toast. The contact case joins the two values with a comma, for example "Ann, 12345".
        switch (item.getItemId()) {
            case R.id.action_copy_name:
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                copiedText = nameTextView.getText().toString();
                clipData = ClipData.newPlainText("text", copiedText);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(this, "Text Copied", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_copy_number:
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                copiedText = numberTextView.getText().toString();
                clipData = ClipData.newPlainText("text", copiedText);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(this, "Text Copied", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_copy_contact:
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                copiedText = nameTextView.getText().toString() + ", " + numberTextView.getText().toString();
                clipData = ClipData.newPlainText("text", copiedText);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(this, "Text Copied", Toast.LENGTH_SHORT).show();
                break;
        }
        // The up arrow goes back. Every item, copy cases included, still returns the superclass
        // result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
