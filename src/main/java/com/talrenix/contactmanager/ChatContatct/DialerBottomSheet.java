/*
 * Bottom-sheet phone dialer that builds a number from keypad buttons in an EditText prefilled with
 * the stored country code. Each key vibrates and appends its character, and backspace removes one
 * character or, on a long press, clears the field. Three action buttons then use the field's text:
 * call goes through makeCall and the CALL_PHONE permission flow, WhatsApp adds the country code
 * when the text lacks a leading "+", and SMS opens a messaging app. Each action logs an analytics
 * event carrying the number. When the host activity was started with a DIAL or VIEW intent
 * carrying a "tel:" URI, that number replaces the prefill.
 */
package com.talrenix.contactmanager.ChatContatct;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrenix.contactmanager.R;
import com.talrenix.contactmanager.contacts.ToastUtils;

import app.premium.analytics.Analytics;
import app.premium.analytics.AnalyticsEvent;
import app.premium.util.AppPrefs;

import java.util.Objects;

public class DialerBottomSheet extends BottomSheetDialogFragment {
    /**
     * Keypad keys; each one is wired in onCreateView to vibrate and append its own character.
     */
    Button button1, button2, button3, button4, button5, button6, button7, button8, button9, buttonStar, button0, buttonHash;
    ImageView backspaceButton;
    FloatingActionButton smsFab, callFab, whatsAppFab;
    /**
     * Made visible on every key press by appendDigit.
     */
    LinearLayout keypadLayout;
    /**
     * Single source of the number for every action; its text is read again each time an action
     * runs.
     */
    EditText numberField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_dialog, container, false);
        button1 = view.findViewById(R.id.button_1);
        button2 = view.findViewById(R.id.button_2);
        button3 = view.findViewById(R.id.button_3);
        button4 = view.findViewById(R.id.button_4);
        button5 = view.findViewById(R.id.button_5);
        button6 = view.findViewById(R.id.button_6);
        button7 = view.findViewById(R.id.button_7);
        button8 = view.findViewById(R.id.button_8);
        button9 = view.findViewById(R.id.button_9);
        buttonStar = view.findViewById(R.id.button_star);
        button0 = view.findViewById(R.id.button_0);
        buttonHash = view.findViewById(R.id.button_hash);
        backspaceButton = view.findViewById(R.id.backspaceButton);
        callFab = view.findViewById(R.id.callFab);
        smsFab = view.findViewById(R.id.smsFab);
        whatsAppFab = view.findViewById(R.id.whatsAppFab);
        LinearLayout closeButtonLayout = view.findViewById(R.id.cloasButtonLayout);
        keypadLayout = view.findViewById(R.id.keypadLayout);
        // EditView
        numberField = view.findViewById(R.id.numberField);
        // The soft keyboard is suppressed and the cursor hidden, so the field changes only through
        // the keypad, backspace and the dial intent.
        this.numberField.setShowSoftInputOnFocus(false);
        this.numberField.setCursorVisible(false);
        // Prefill with the stored country code, so typed digits follow it; checkDialIntent may
        // replace this text below.
        numberField.setText(AppPrefs.store.getString("country_code"));

        // Digit keys share one pattern: vibrate, then append the digit to numberField.
        button1.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button1, numberField, "1");
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button2, numberField, "2");
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button3, numberField, "3");
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button4, numberField, "4");
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button5, numberField, "5");
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button6, numberField, "6");
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button7, numberField, "7");
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button8, numberField, "8");
            }
        });

        button9.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button9, numberField, "9");
            }
        });

        button0.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(button0, numberField, "0");
            }
        });

        // Long-pressing 0 enters "+". Returning true consumes the press, so the normal click does
        // not also append "0".
        button0.setOnLongClickListener(new View.OnLongClickListener() {

            public final boolean onLongClick(View it) {
                vibrate();
                appendDigit(button0, DialerBottomSheet.this.numberField, "+");
                return true;
            }
        });
        buttonStar.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(buttonStar, DialerBottomSheet.this.numberField, "*");
            }
        });

        buttonHash.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                appendDigit(buttonHash, DialerBottomSheet.this.numberField, "#");
            }
        });

        backspaceButton.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                // The emptiness check guards substring(0, length - 1), which would throw on an
                // empty string. For example, "+91" becomes "+9".
                String currentText = DialerBottomSheet.this.numberField.getText().toString();
                if (!TextUtils.isEmpty(currentText)) {
                    String trimmedText = currentText.substring(0, currentText.length() - 1);
                    DialerBottomSheet.this.numberField.setText(trimmedText);
                }
            }
        });

        // Long press empties the field. Returning false leaves the press unconsumed, so releasing
        // can still fire the click listener above, whose empty-text check makes that a no-op.
        backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {

            public final boolean onLongClick(View it) {
                vibrate();
                clearNumber();
                return false;
            }
        });

        callFab.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                vibrate();
                Bundle bundle = new Bundle();
                // The analytics bundle records the raw field text before any validation in
                // makeCall.
                bundle.putString("phone",DialerBottomSheet.this.numberField.getText().toString());
                Analytics.logEvent(getActivity(), AnalyticsEvent.CallInDialerClicked.name(),bundle);
                makeCall();
            }
        });



        whatsAppFab.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {

                try {

                    vibrate();
                    Bundle bundle = new Bundle();
                    // A leading "+" means the text is already international and is sent trimmed.
                    // Otherwise the stored country code is prepended, for example "+91" and
                    // "98765" give "+9198765".
                    if (numberField.getText().toString().startsWith("+")) {
                        bundle.putString("phone",numberField.getText().toString());
                        ToastUtils.openWhatsApp(DialerBottomSheet.this.getActivity(),
                                DialerBottomSheet.this.numberField.getText().toString().trim(), "Hi...", false);
                    }else {
                        bundle.putString("phone",AppPrefs.store.getString("country_code") + DialerBottomSheet.this.numberField.getText().toString());
                        ToastUtils.openWhatsApp(DialerBottomSheet.this.getActivity(),
                                AppPrefs.store.getString("country_code") + DialerBottomSheet.this.numberField.getText().toString().trim(), "Hi...", false);
                    }
                    // Logging comes after openWhatsApp, so if the app is missing the exception
                    // skips the analytics event and only the toast is shown.
                    Analytics.logEvent(getActivity(), AnalyticsEvent.WhatsAppInDialerClicked.name(),bundle);
                }
                catch (ActivityNotFoundException anf){
                    ToastUtils.showToast(DialerBottomSheet.this.getActivity(), "WhatsApp app not found");
                    anf.printStackTrace();
                }
            }
        });



        smsFab.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                try {
                    vibrate();
                    Bundle bundle = new Bundle();
                    bundle.putString("phone",DialerBottomSheet.this.numberField.getText().toString());
                    // The SMS event is logged before the activity starts, so it is recorded even
                    // when no messaging app handles the intent.
                    Analytics.logEvent(getActivity(), AnalyticsEvent.SmsINDialerClicked.name(),bundle);
                    // The intent names the number through the "address" extra and the legacy
                    // mms-sms type rather than an sms: URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("address", DialerBottomSheet.this.numberField.getText().toString());
                    DialerBottomSheet.this.getActivity().startActivity(intent);
                }
                catch (ActivityNotFoundException anf){
                    ToastUtils.showToast(DialerBottomSheet.this.getActivity(), "SMS app not found");
                    anf.printStackTrace();
                }
            }
        });
        // Runs after the prefill and listener setup, so a number from a dial intent overwrites the
        // country-code prefill.
        this.checkDialIntent();
        return view;

    }

    /**
     * Copies a number from the host activity's launch intent into the field. It needs the fragment
     * to be attached, because requireNonNull throws otherwise.
     */
    private void checkDialIntent() {
        FragmentActivity activity = this.getActivity();
        Objects.requireNonNull(activity);
        Intent intent = activity.getIntent();
        if (Objects.equals(intent.getAction(), "android.intent.action.DIAL") ||
                Objects.equals(intent.getAction(), "android.intent.action.VIEW")) {
            // getDataString is only safe to call once the data is known to be non-null.
            if (intent.getData() != null) {
                if (intent.getDataString().contains("tel:")) {
                    // Decoding turns percent escapes back into characters, so an encoded "%2B"
                    // becomes "+" before the leading-"+" test below.
                    String decoded = Uri.decode(intent.getDataString());
                    // Strip the "tel:" scheme prefix
                    String number = decoded.substring(4);

                    Log.d("TAG", "checkDialIntent: "+number);
                    // Unlike the prefill, this falls back to "+91" when no country code is stored.
                    // For example, "tel:12345" with no stored code gives "+9112345"; a number that
                    // already starts with "+" is kept as it is.
                    numberField.setText((number.startsWith("+") ? "" : AppPrefs.store.getStringOrDefault("country_code","+91"))+number);
                }
            }
        }
    }

    /**
     * Builds the new text from numberField and writes it to the given EditText. Every caller here
     * passes numberField, so the effect is an append, for example "+91" and "5" give "+915". The
     * keypad layout is also shown on every key.
     */
    public void appendDigit(Button button, EditText editText, String value) {
        String numberInEditText = this.numberField.getText().toString();
        editText.setText(numberInEditText + value);
        keypadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shared between the request in makeCall and the check in onRequestPermissionsResult; the two
     * must match for the call to continue after a grant.
     */
    private int callPermissionRequestCode = 101;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == callPermissionRequestCode) {
            // An empty grantResults array means the request was interrupted, so that case is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeCall();
            } else {
                Toast.makeText(getContext(), "Permission required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void makeCall() {
        // Text of three characters or fewer is rejected, so a bare prefilled code such as "+91"
        // does not dial.
        if (numberField.getText().length() > 3) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            String number = this.numberField.getText().toString();
            if (number.contains("#")) {
                // In a tel: URI a raw "#" would start the fragment and be dropped, so it is
                // percent-encoded. For example, "*123#" becomes "*123%23".
                number = number.replace("#", "%23");
            }
            callIntent.setData(Uri.parse("tel:"+number));
            Context context = getContext();
            Objects.requireNonNull(context);
            // Without CALL_PHONE, this only requests the permission, through the fragment so that
            // the result comes back to its onRequestPermissionsResult, which then makes the call.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
            } else {
                // ACTION_CALL places the call directly instead of opening the dialer.
                startActivity(callIntent);
            }
        }else{
            Toast.makeText(getContext(), "Please Enter the Valid Number", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Gives a 50 ms buzz on every key and action. The context is cast to Activity, so this runs
     * only while the fragment is attached to one.
     */
    private void vibrate() {
        Context context = getContext();
        Objects.requireNonNull(context);
        Vibrator vibrator = (Vibrator) ((Activity) context).getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    /**
     * Clears everything, including the country-code prefill.
     */
    private void clearNumber() {
        numberField.setText("");
    }
}
