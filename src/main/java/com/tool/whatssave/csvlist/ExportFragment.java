/*
 * Lists the files in the export folder on external storage and shows contact totals next to the
 * export buttons. onViewCreated binds the views, starts the contact load and creates exportItems
 * and the adapter; onResume then uses them to rescan the folder each time the screen returns. The
 * load chains two database queries, all contacts and then WhatsApp contacts filtered by package.
 * On success it ends in setTotalContactInfo, which animates a progress bar with a Timer that
 * onStop cancels. Non-premium users get a viewType 1 filler row in the file list at every index of
 * the form 6k+3.
 */
package com.tool.whatssave.csvlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tool.whatssave.exporter.ContactExporter;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;
import com.talrenix.contactmanager.ui.ContactExportActivity;

import app.premium.AppConfig;
import app.premium.analytics.Analytics;
import app.premium.analytics.AnalyticsEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ExportFragment extends Fragment {
    CsvFileAdapter adapter;
    ArrayList<ExportFileItem> exportItems;
    RecyclerView csvRecyclerView;
    /**
     * Appended straight to a storage root path, so it supplies the separators on both sides.
     */
    String folderPath = "//WhatsSave//";
    TextView fabText, fabTextVcf;
    FloatingActionButton chatFab, chatFabVcf;
    LinearLayout fabFullButton, fabFullVcfButton;
    NestedScrollView scrollView;
    View emptyView;
    ProgressBar leftProgressBar, progressBar;
    /**
     * Holds only the latest timer; each task cancels its own timer when done, and onStop cancels
     * this one.
     */
    Timer timer;
    TimerTask timerTask;
    TextView totalContactText, whatsAppTotalText, exportButtonText, exportedFileText;
    private boolean timerRunning;
    /**
     * Counts ticks of the 1 ms timer and is shown as the bar's secondary progress.
     */
    int timerTicks = 0;

    LinearLayout whatsAppExportLayout;
    /**
     * Filled by onWhatsAppContactsLoaded and exported as it stands when the WhatsApp row is
     * tapped.
     */
    ArrayList<ContactModel> whatsAppContacts = new ArrayList<>();

    ArrayList<ContactModel> allContacts = new ArrayList<>();

    int contactCount = 0;

    ContactManagerDatabase database;

    public static ExportFragment newInstance() {
        Bundle args = new Bundle();
        ExportFragment fragment = new ExportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openContactExport() {
        Analytics.logEvent(getActivity(), AnalyticsEvent.ExportFragmentExportNowClicked.name(), null);
        startActivity(new Intent(getContext(), ContactExportActivity.class));
    }


    /**
     * The bar's maximum is the total, and its secondary progress rises by one per millisecond up
     * to whatsAppTotal. Example: 200 total and 50 WhatsApp fill a quarter of the bar in about 50
     * ticks. With 0, the first tick still sets 1 before the timer cancels.
     */
    private void setTotalContactInfo(int totalContact, int whatsAppTotal) {

        totalContactText.setText(Html.fromHtml("<font color=\"#4285F4\">" + "Total " + "<strong>" + totalContact + " " + "</strong>" + "</font>"));
        whatsAppTotalText.setText(Html.fromHtml("<font color=\"#0FA956\">" + "WhatsApp " + "<strong>" + whatsAppTotal + " " + "</strong>" + "</font>"));
        Log.d("TAG", "setTotalContactInfo: Total " + totalContact);
        Log.d("TAG", "setTotalContactInfo: Total " + whatsAppTotal);
        leftProgressBar.setMax(totalContact);
        // Each task cancels its own timer, not the field, which a later call reassigns.
        final Timer taskTimer = new Timer();
        timer = taskTimer;
        timerTicks = 0;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerTicks++;
                leftProgressBar.setSecondaryProgress(timerTicks);
                if (timerTicks >= whatsAppTotal) {
                    taskTimer.cancel();
                }
            }
        };
        timer.schedule(timerTask, 0, 1);
        timerRunning = true;
    }

    private void resetExportButton() {
        exportButtonText.setText(R.string.export_whatsapp_contact);
        progressBar.setVisibility(View.GONE);
    }

    private void loadExportedFiles(File mediaFolder) {
        // listFiles returns null for a missing or unreadable folder, which takes the same branch
        // as an empty folder.
        File[] files = mediaFolder.listFiles();
        if (files == null || files.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            csvRecyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            csvRecyclerView.setVisibility(View.VISIBLE);
            exportItems.clear();
            for (File file : files) {
                ExportFileItem exportFileItem = new ExportFileItem();
                exportFileItem.setFileName(file.getName());
                exportFileItem.setFile(file);

                String timeStamp = String.valueOf(ToastUtils.formatTime(file.lastModified()));

                //file info
                String details = "";
                if (file.length() > 0) {

                    // Sizes use integer division. For example, 3,500,000 bytes gives 3417 KB,
                    // shown as 3 MB, and a 500-byte file shows 0 KB.
                    long size = file.length() / 1024;
                    if (size >= 1024) {

                        details = size / 1024 + " MB";
                    } else {
                        details = size + " KB";

                    }

                    details += " | " + timeStamp;
                } else {
                    details = "0KB" + " | " + timeStamp;
                }

                exportFileItem.setDetails(details);

                exportFileItem.setDisplayName(file.getName());

                exportItems.add(exportFileItem);
            }


            // For non-premium users, fillers go at each index i with i % 6 == 3. Example: 8 files
            // give extraSize 1 and size 9, so one filler sits at index 3 and there are 9 rows. The
            // label below counts only files.
            int extraSize = exportItems.size() / 6;

            int size = exportItems.size() + extraSize;

            if (exportItems.size() > 0) {
                ExportFileItem extraItem = new ExportFileItem();
                extraItem.setViewType(1);
                if (!AppConfig.isPremium()) {
                    for (int i = 0; i < size; i++) {
                        if (i % 6 == 3) {
                            exportItems.add(i, extraItem);
                        }
                    }
                }
            }
            adapter.setCsvFileModels(exportItems);
            exportedFileText.setText("Exported Files: " + files.length);
        }
    }

    private void loadContacts() {
        // Cleared here so that an empty result in onContactsLoaded leaves no stale contacts.
        allContacts.clear();
        progressBar.setVisibility(View.VISIBLE);
        database.contactDao().getAllContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onContactsLoaded, this::onContactsError);
    }

    private void loadWhatsAppContacts() {
        database.getWhatsAppContactDao().getAllWhatsAppContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWhatsAppContactsLoaded, this::onWhatsAppError);
    }

    private void setupScrollListener() {
        // The labels hide while scrolling down and show on any other change, including upward
        // scrolls.
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (scrollY > oldScrollY) {
                        fabText.setVisibility(View.GONE);
                        fabTextVcf.setVisibility(View.GONE);
                    } else {
                        fabText.setVisibility(View.VISIBLE);
                        fabTextVcf.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_export_c_s_v, container, false);
    }

    @Override
    public void onResume() {
        // Runs after onViewCreated, which created exportItems and the adapter used here.
        exportItems.clear();
        super.onResume();
        File mediaFolder;
        // Below Android R the files are read from the storage root; from R on, from the public
        // Documents folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            mediaFolder = new File(Environment.getExternalStorageDirectory().getPath() + folderPath);
            Log.d("TAG", "check: 1" + mediaFolder);
        } else {
            mediaFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + folderPath);
            Log.d("TAG", "check: 2");
        }

        loadExportedFiles(mediaFolder);

        adapter.notifyDataSetChanged();
    }


    private void bindViews(View view) {
        csvRecyclerView = view.findViewById(R.id.csvRecyclerView);
        scrollView = view.findViewById(R.id.nested_scroll_view);
        fabText = view.findViewById(R.id.fab_text);
        fabTextVcf = view.findViewById(R.id.fab_text_vcf);
        fabFullButton = view.findViewById(R.id.fab_full_btn);
        fabFullVcfButton = view.findViewById(R.id.fab_full_vcf_btn);
        chatFab = view.findViewById(R.id.chat_fab);
        chatFabVcf = view.findViewById(R.id.chat_fab_vcf);

        emptyView = view.findViewById(R.id.exportEmpty);
        leftProgressBar = view.findViewById(R.id.leftPb);
        totalContactText = view.findViewById(R.id.totalContact);
        whatsAppTotalText = view.findViewById(R.id.whatsAppTotal);
        exportButtonText = view.findViewById(R.id.TopExportBtn);
        database = ContactManagerDatabase.getInstance(getContext());

        whatsAppExportLayout = view.findViewById(R.id.whatsAppExportLayout);
        progressBar = view.findViewById(R.id.pb);
        exportedFileText = view.findViewById(R.id.exportedFile_tv);


    }

    /**
     * The WhatsApp query follows here and in onContactsError alike.
     */
    private void onContactsLoaded(List contacts) {
        if (contacts != null && contacts.size() != 0) {
            allContacts.clear();
            allContacts.addAll(contacts);
        }
        loadWhatsAppContacts();
    }

    private void onContactsError(Throwable error) {
        // Shows zero totals at once; the WhatsApp query still runs and may replace them.
        setTotalContactInfo(0, 0);
        resetExportButton();
        loadWhatsAppContacts();
    }

    private void onWhatsAppContactsLoaded(List contacts) {
        ArrayList<ContactModel> found = new ArrayList<>();
        // && binds tighter than ||, so the zero branch runs for a null result or when both lists
        // are empty. Example: no WhatsApp rows but 120 contacts takes the else branch and shows
        // 120 total and 0 WhatsApp.
        if (contacts == null || contacts.size() == 0 && allContacts.size() == 0) {
            setTotalContactInfo(0, 0);
        } else {
            // allContacts keeps every contact for the total; the WhatsApp DAO result feeds only
            // the WhatsApp list.
            found.addAll(contacts);
        }
        contactCount = allContacts.size();
        whatsAppContacts.clear();
        // The WhatsApp DAO result is narrowed again by package before it is counted and stored for
        // export.
        List<ContactModel> waContacts = ContactExporter.instance.filterByPackage("com.whatsapp", found);
        whatsAppContacts.addAll(waContacts);
        setTotalContactInfo(contactCount, whatsAppContacts.size());
        resetExportButton();
    }

    private void onWhatsAppError(Throwable error) {
        // The counts stay as they were; only the button label and spinner reset.
        resetExportButton();
    }

    /**
     * Given to the adapter as its visibility callback and run after a delete removes a row; a list
     * emptied this way shows the empty view.
     */
    private void updateEmptyState(int position) {
        if (exportItems == null || exportItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            csvRecyclerView.setVisibility(View.GONE);
        } else {
            csvRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void filterExports(String searchKey) {
        // Before onViewCreated the adapter is null, so the call does nothing.
        if (adapter != null)
            adapter.filter(searchKey);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // The icon is copied and mutated before the white tint, so the tint does not change the
        // shared drawable state that other users of ic_upload see.
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"})
        Drawable drawable = getResources().getDrawable(R.drawable.ic_upload).getConstantState().newDrawable();
        drawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Log.d("TAG", "onCreateView: " + getContext());
        loadContacts();
        chatFab.setImageDrawable(drawable);
        chatFabVcf.setImageDrawable(drawable);


        setupScrollListener();

        whatsAppExportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-premium users see the upgrade dialog only when the remote flag is on.
                // Otherwise the current whatsAppContacts list is exported, which is empty if the
                // load has not finished.
                if (!AppConfig.isPremium() && AppConfig.getRemoteFlag()) {

                    AppConfig.showUpgradeDialog(getActivity(), "exportFragment");
                } else {
                    Analytics.logEvent(getActivity(), AnalyticsEvent.ExportFragmentInExportWhatsAppContactClicked.name(), null);
                    ContactExporter.instance.exportContacts(getActivity(), whatsAppContacts);
                }
            }
        });

        // All four buttons open the same export screen and log the same event.
        fabFullVcfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContactExport();
            }
        });

        fabFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContactExport();
            }
        });

        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContactExport();
            }
        });
        chatFabVcf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContactExport();
            }
        });


        // Created after loadContacts starts but before onResume, which clears and refills this
        // list.
        exportItems = new ArrayList<>();

        adapter = new CsvFileAdapter(getContext(), exportItems, this::updateEmptyState);

        csvRecyclerView.setAdapter(adapter);
        csvRecyclerView.setLayoutManager(new LinearLayoutManager(
                getContext()));

    }

    @Override
    public void onStop() {
        super.onStop();
        // Guards a stop that comes before any totals were shown, while timer is still null.
        if (timerRunning) {
            timer.cancel();
        }
    }



}
