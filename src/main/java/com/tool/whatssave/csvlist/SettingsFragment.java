/*
 * Builds and wires the settings screen: one layout is inflated, each setting row gets a click
 * handler, and the current values are filled in from stored preferences. onCreateView reads the
 * night-mode bits, restores the foreground-service switch and then calls initViews, which depends
 * on that mode value and on the Firestore handle set just before it. The theme dialog keeps the
 * picked row in themeIndex until "Done" passes it to applyTheme, which saves it and applies it.
 * onViewCreated shows the last backup time and runs a database export on click, but only after the
 * storage permission and premium checks pass.
 */
package com.tool.whatssave.csvlist;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.torletor.basetools.ui.activity.WhatsSavePremiumActivity;
import com.tool.whatssave.foregroundservice.ForegroundService;
import com.tool.whatssave.home.HomeActivity;
import com.tool.whatssave.resolveissue.ResolveIssueActivity;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.ui.CountryCodeSelectionActivity;
import com.talrenix.contactmanager.contacts.Preferences;
import com.talrenix.contactmanager.contacts.ToastUtils;

import app.premium.AppConfig;
import app.premium.analytics.AnalyticsEvent;
import app.premium.analytics.Analytics;
import app.premium.startup.StartupTask;
import app.premium.util.AppPrefs;
import com.torletor.basetools.util.AppUtils;
import app.premium.util.DatabaseExporter;
import app.premium.util.InstagramUtils;
import app.premium.utils.ThemeUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

/**
 * Settings screen for the host activity. Several rows open other screens or outside links, and the
 * rest change values kept through Preferences or AppPrefs.
 */
public class SettingsFragment extends Fragment {
    TextView currentThemeText;
    /**
     * Static, so the last mode applied by any instance of this fragment stays shared across all
     * instances; it is only assigned in applyTheme.
     */
    static String themeMode;
    private Switch foregroundSwitch;
    private Button followInstaButton;
    ImageView facebookIcon;
    ImageView twitterIcon;
    private LinearLayout rateUsLayout;
    private LinearLayout termsLayout;
    private LinearLayout privacyPolicyLayout;
    ImageView instagramIcon;
    ImageView gmailIcon;
    /**
     * Holds only the night bits of the configuration's uiMode (yes, no or undefined), set in
     * onCreateView before initViews reads it.
     */
    int uiMode;
    LinearLayout themeLayout;
    LinearLayout premiumLayout;
    LinearLayout paymentHistoryLayout;
    LinearLayout contactUsLayout;
    LinearLayout defaultNameLayout;
    CardView watchVideoCard;
    LinearLayout shareLayout;

    LinearLayout WhatsAppChatLayout;
     LinearLayout removeAdLayout;
    ImageView logoImage;
    TextView websiteText;
    TextView countryCodeText;
    TextView defaultNameText;
    TextView lastExportTimeText;
    LinearLayout countryCodeLayout;
    /**
     * Obtained in onCreateView; openTutorialVideo reads from it, so the video card only works
     * after the view has been created.
     */
    FirebaseFirestore firestore;
    LinearLayout resolveIssueLayout;
    /**
     * Row picked in the theme dialog: 0 Dark, 1 Light, 2 Default, matching the order of the theme
     * array in showThemeDialog.
     */
    private int themeIndex;

    /**
     * Lets the user change the label used for newly saved numbers, stored under the DEFAULT_NAME
     * key.
     */
    private void showDefaultNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Set New Name");
        builder.setMessage("\nNew number will be saved as:");
        View dialogView= getLayoutInflater().inflate(R.layout.change_default_name_dialog, null);
        builder.setView(dialogView);
        final EditText nameEd= dialogView.findViewById(R.id.saveNameEd);
        // The field is pre-filled with the stored label, or with "New Number" when none has been
        // saved, the same fallback initViews uses for the row text.
        nameEd.setText(Preferences.getString(getContext(), Preferences.ContactField.DEFAULT_NAME.name(), "New Number"));
        builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg) {
                // Empty input only shows a toast, and the stored label and the row text stay as
                // they were. The dialog still closes, because AlertDialog dismisses itself after a
                // button click.
                if(TextUtils.isEmpty(nameEd.getText())){
                    Toast.makeText(getContext(), "Please enter label name", Toast.LENGTH_SHORT).show();
                }else{
                    // The preference is written first and then the visible row is updated, so the
                    // screen and storage agree without reloading.
                    Preferences.putString(getContext(), Preferences.ContactField.DEFAULT_NAME.name(), nameEd.getText().toString());
                    defaultNameText.setText(nameEd.getText().toString());
                }
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Called on each tap of a dialog row; it only records the choice, and nothing is applied until
     * "Done".
     */
    private void setThemeIndex(DialogInterface dialog, int which) {
        themeIndex = which;
    }

    /**
     * The clicked button index is ignored; the theme comes from themeIndex as last set by
     * setThemeIndex or by the preselection in showThemeDialog.
     */
    private void onThemeConfirmed(String[] themes, DialogInterface dialog, int which) {
        applyTheme(themes);
    }
    private void showThemeDialog() {

        // Row order here must match the index mapping in applyTheme and the preselection below,
        // which maps night yes to 0, night no to 1 and anything else to 2.
        final String[] theme = {"Dark", "Light", "Default"};
        // Initialize a new instance of alert dialog builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Get the system default theme selected or not
             if (uiMode == Configuration.UI_MODE_NIGHT_YES){
                themeIndex = 0;
            }else if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
                themeIndex = 1;

            } else {
                themeIndex = 2;
            }

        // Set the alert dialog title
        builder.setTitle("Choose theme");
        // Preselection comes from the current system night bits, not from the stored
        // "Selected_theme". For example, with the device in dark mode, row 0 "Dark" is checked
        // when the dialog opens.
        builder.setSingleChoiceItems(theme, themeIndex, this::setThemeIndex);
        // Define a select button for dialog to set the selected theme.
        builder.setPositiveButton("Done", (dialog, which) -> onThemeConfirmed(theme, dialog, which));
        // Display the alert dialog on interface
        builder.create().show();

    }


    /**
     * Looks up the remaining rows and attaches their handlers. It must run after uiMode and
     * firestore are set, which is why onCreateView calls it last.
     */
    private void initViews(View view) {
        defaultNameLayout = view.findViewById(R.id.sveDefaultname);
        contactUsLayout = view.findViewById(R.id.contactUsView);
        themeLayout = view.findViewById(R.id.themeLayout);
        premiumLayout = view.findViewById(R.id.upgradeToPremiumView);
        paymentHistoryLayout=view.findViewById(R.id.paymentHistory);
        instagramIcon = view.findViewById(R.id.instagram);
        facebookIcon = view.findViewById(R.id.facebook);
        twitterIcon = view.findViewById(R.id.twitter);
        gmailIcon = view.findViewById(R.id.gmail);
        currentThemeText = view.findViewById(R.id.currentThemeText);
        rateUsLayout=view.findViewById(R.id.settingRateUsView);
        privacyPolicyLayout=view.findViewById(R.id.privacyPolicyView);
        termsLayout=view.findViewById(R.id.TermsAndCondition);
        followInstaButton=view.findViewById(R.id.followOnInsta);
        logoImage=view.findViewById(R.id.whatstoolsLogo);
        websiteText=view.findViewById(R.id.website);
        countryCodeLayout=view.findViewById(R.id.countryCode);
         countryCodeText=view.findViewById(R.id.country_code);
        defaultNameText=view.findViewById(R.id.defaultNameText);
        watchVideoCard=view.findViewById(R.id.watch_video);
        shareLayout=view.findViewById(R.id.settingShareUsView);
        removeAdLayout=view.findViewById(R.id.removeAd);
        WhatsAppChatLayout=view.findViewById(R.id.WhatsAppChatUsView);

            // The remove-ads row shows only for non-premium users.
            if (
                    !AppConfig.getInstance().isPremium()
            ) {
                removeAdLayout.setVisibility(View.VISIBLE);
            }else {
                removeAdLayout.setVisibility(View.GONE);
            }
            // The cast requires this fragment to be hosted by HomeActivity; any other host fails
            // here with a ClassCastException on click.
            removeAdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity)getActivity()).onRemoveAdClicked();
                }
            });


        // Same key and fallback as the rename dialog, so the row shows "New Number" until a name
        // is saved.
        defaultNameText.setText(Preferences.getString(getContext(), Preferences.ContactField.DEFAULT_NAME.name(), "New Number"));
        AppPrefs settings = AppPrefs.store;
        // Without a stored code, the country code text keeps whatever its layout declares.
        if (settings.contains("country_code")) {
            countryCodeText.setText(settings.getString("country_code"));
        }

        // Opening the video needs a Firestore read first, so the click only starts it; the browser
        // opens later, from the read's callback.
        watchVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTutorialVideo();

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared message is the share text, a fixed character, a line break, then the
                // store link string with this app's package name added to it.
                ToastUtils.shareText(getActivity(),getString(R.string.share_text) + " \uD83D\uDC47 \n" +
                        getString(R.string.play_store_link) + getActivity().getPackageName());

            }
        });
        countryCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 560 tags the result returned from the country picker;
                // setCountryCode is the public way to push a picked code into the row.
                startActivityForResult(new Intent(getContext(), CountryCodeSelectionActivity.class), 560);
            }
        });
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.statussaver")));
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.shareText(getActivity(),getString(R.string.share_text) + " \uD83D\uDC47 \n" +
                        getString(R.string.play_store_link) + getActivity().getPackageName());
            }
        });

        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://studio.example")));
            }
        });
        followInstaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The follow event is logged before the profile is opened, so it is recorded even
                // if opening fails.
                Analytics.logEvent(getContext(), AnalyticsEvent.SettingInFollowClicked.name(), null);
                InstagramUtils.Companion.openProfile(getActivity(),"example_studio");
            }
        });
        // The label follows the system night bits at view creation: night no shows Light, night
        // yes shows Dark, and undefined shows Default.
        if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
            currentThemeText.setText("Light");
        }
        else if (uiMode==Configuration.UI_MODE_NIGHT_YES){
            currentThemeText.setText("Dark");
        }else{
            currentThemeText.setText("Default");
        }

        // The dialog is shown before the analytics event is logged; both run on every tap.
        defaultNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefaultNameDialog();
                Analytics.logEvent(getContext(), AnalyticsEvent.SettingInContactDefaultNameClicked.name(), null);
            }
        });
        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getContext(), AnalyticsEvent.SettingInContactUsClicked.name(), null);
                AppUtils.contactSupport(getActivity(), "WhatsSave Support ");
            }
        });
        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showThemeDialog();
            }
        });

        premiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(getContext(), AnalyticsEvent.SettingInPremiumPlanClicked.name(), null);
                startActivity(new Intent(getContext(), WhatsSavePremiumActivity.class));
            }
        });
        paymentHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(),"TODO PurchaseHistory");
            }
        });
        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(),"TODO Instagram");


            }
        });
        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(),"TODO FaceBook");


            }
        });
        twitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(),"TODO Twitter");

            }
        });
        gmailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getContext(),"TODO Gmail");

            }
        });
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.logEvent(getContext(), AnalyticsEvent.SettingInPrivacyPolicyClicked.name(), null);
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://policies.example/privacy.html")));
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName())));
            }
        });
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.logEvent(getContext(), AnalyticsEvent.SettingInTermsAndConditionClicked.name(), null);
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://policies.example/terms.html")));
            }
        });
        // The WhatsApp chat row uses the reverse of the remove-ads rule: it is visible only for
        // premium users.
        WhatsAppChatLayout.setVisibility(!AppConfig.isPremium()?View.GONE:View.VISIBLE);
        WhatsAppChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.openWhatsApp(getActivity(),"+15555550100", "Hi, I am using WhatsSave. Looking for ..",false);
            }
        });

    }

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Maps the chosen row to a lowercase mode string for ThemeUtils and a capitalised value saved
     * under "Selected_theme". For example, themeIndex 1 gives "light" and "Light". Any row other
     * than Dark or Light falls to Default.
     */
    private void applyTheme(String[] themes) {

        if (themes[themeIndex].equals("Dark")) {
            themeMode = "dark";
            AppPrefs.store.putString("Selected_theme", "Dark");
        } else if (themes[themeIndex].equals("Light")) {
            themeMode = "light";
            AppPrefs.store.putString("Selected_theme", "Light");
        } else {
            AppPrefs.store.putString("Selected_theme", "Default");
            themeMode = "default";
        }
        // The static themeMode is assigned in each branch above, so it is never null when passed
        // here.
        ThemeUtils.applyTheme(themeMode);
        currentThemeText.setText(themes[themeIndex]);
        // Display the selected theme on interface
        Toast.makeText(getContext(), "You selected: " + (themes[themeIndex]), Toast.LENGTH_SHORT).show();

    }
    /**
     * Reads the tutorial link from the "videoUrl" field of Firestore document config/url and opens
     * it in a browser, with a fixed fallback video when the read fails.
     */
    public void openTutorialVideo() {
        firestore.collection("config").document("url").get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull
                          Task<DocumentSnapshot> task) {
                // The user may have left the screen while the read ran; nothing is opened then.
                if (!isAdded()) {
                    return;
                }
                // A failed read opens the fallback link. A successful read of a document that does
                // not exist opens nothing.
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Map<String, Object> remoteConfig = document.getData();
                        // The field is converted with String.valueOf, so a missing field becomes
                        // the text "null" before parsing.
                        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(String.valueOf(document.get("videoUrl"))));
                        startActivity(browserIntent);
                        Log.d("TAG", "onComplete: " + remoteConfig);
                    }
                } else {
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/oLb-SS7VWWk"));
                    startActivity(browserIntent);
                }


            }
        });
      }





    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

//-------------------------------START Foreground Notification ----------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout inflation and the lookups below use the view being built, because getView() is
        // still null at this point.
        View view = inflater.inflate(R.layout.activity_setting, container, false);
        foregroundSwitch = view.findViewById(R.id.foregroundOnOffSwitch);
        resolveIssueLayout = view.findViewById(R.id.resolveIssue);
        lastExportTimeText = view.findViewById(R.id.lastExportTimeTv);
        // Must be set before initViews wires the video card, whose click calls openTutorialVideo.
        firestore = com.google.firebase.firestore.FirebaseFirestore.getInstance();


        Configuration configuration = getContext().getResources().getConfiguration();
        // Masking keeps only the night bits. For example, a dark configuration yields
        // UI_MODE_NIGHT_YES whatever other uiMode flags are set.
        uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        AppPrefs settings =AppPrefs.store;
        // With no stored key the switch keeps its layout default. A stored value other than "ON"
        // unchecks it.
        if (settings.getPreferences().contains("is_fg_service_running")){

            // The checked state is restored before the listener below is attached, so restoring it
            // does not start or stop the service.
            foregroundSwitch.setChecked(settings.getStringOrDefault("is_fg_service_running", "").equals("ON"));
        }
        // State is saved as the strings "ON" and "OFF", which are the values the restore check
        // above compares against.
        foregroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written before the service call, so the stored state changes
                // even if that call fails.
                if (!isChecked) {
                    AppPrefs.store.putString("is_fg_service_running", "OFF");
                    stopForegroundService();
                    Analytics.logEvent(getContext(), AnalyticsEvent.SettingInForGroundOffClicked.name(), null);
                } else {
                    AppPrefs.store.putString("is_fg_service_running", "ON");
                    startForegroundService();
                    Analytics.logEvent(getContext(), AnalyticsEvent.SettingInForGroundOnClicked.name(), null);
                }

            }
        });

        resolveIssueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ResolveIssueActivity.class));
            }
        });
        new StartupTask().run();


        // Runs last so that uiMode and firestore are already set for the code inside initViews.
        initViews(view);
        return view;
    }



    @Override
    public void onViewCreated(@NonNull
                                      View view, @Nullable
                                      Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.ImportLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Reads the backup time saved by the export handler below; 0 means no export has been
        // recorded.
        Long lastExportTime = Preferences.getLong(getActivity(), "SaveExportTime", 0L);
        lastExportTimeText.setVisibility(View.VISIBLE);
        // Any positive time is shown through ToastUtils.formatTime. Otherwise a prompt to back up
        // is shown.
        if (lastExportTime > 0) {
            lastExportTimeText.setText("Your last exported " + ToastUtils.formatTime(lastExportTime));
        } else {
            lastExportTimeText.setText("Tap to Backup, {Info: Please Backup regularly to keep your data safe.}");
        }

        // The export row is shown only on Android 10 (API 29) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            view.findViewById(R.id.settingExportLayout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.settingExportLayout).setVisibility(View.GONE);
        }

        view.findViewById(R.id.settingExportLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without write permission the click only requests it, with request code 225, and
                // returns. The export runs on a later tap once permission is granted.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The cast requires the fragment's context to be an Activity, as it is when
                    // hosted normally.
                    ActivityCompat.requestPermissions(((Activity) getContext()), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 225);
                    return;
                }
                // Non-premium users are sent to the premium screen with a toast instead of
                // exporting.
                if (AppConfig.isPremium()) {
                    try {
                        Log.d("TAG", "onCreateView DataBase: " + new DatabaseExporter().export(getContext()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The export time is stored and shown right after the export call. An
                    // IOException from that call ends the click here, so no time is recorded.
                    Long exportTime = Calendar.getInstance().getTimeInMillis();
                    Preferences.putLong(getContext(), "SaveExportTime", exportTime);
                    lastExportTimeText.setText("Your last exported " + ToastUtils.formatTime(exportTime));
                    try {
                        new DatabaseExporter().export(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    startActivity(new Intent(getActivity(), WhatsSavePremiumActivity.class));
                    ToastUtils.showToast(getContext(), "Please upgrade to premium, Backup your data.");
                }
            }
        });

    }

    /**
     * ContextCompat picks startForegroundService on API 26 and above and startService below it, so
     * one call covers every API level.
     */
    public void startForegroundService() {
        Intent serviceIntent = new Intent(getActivity(), ForegroundService.class);
        // The "inputExtra" extra carries the notification message string for the service.
        serviceIntent.putExtra("inputExtra", getString(R.string.notification_forground_message));
        ContextCompat.startForegroundService(getActivity(), serviceIntent);
    }

    /**
     * Stops the service through the same explicit component intent used to start it; the stored
     * "OFF" state is written by the switch listener, not here.
     */
    public void stopForegroundService() {
        Intent serviceIntent = new Intent(getActivity(), ForegroundService.class);
        getContext().stopService(serviceIntent);
    }

    /**
     * Updates only the visible text. The stored "country_code" preference that initViews reads is
     * not written here.
     */
    public void setCountryCode(String country_code) {
        countryCodeText.setText(country_code);
    }
    //-----------------------------------------------END FOREGROUND ----------------------------------
}
