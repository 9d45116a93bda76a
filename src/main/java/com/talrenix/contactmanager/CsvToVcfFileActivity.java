/*
 * Converts a user-picked CSV text file into a list of contacts and exports that list as VCF.
 * Tapping the import card opens the system document picker; onActivityResult then takes read
 * access and calls importContacts. importContacts parses lines on an IO thread and hands the rows
 * through updateContactList to showContacts on the main thread. showContacts copies the rows into
 * selectedContacts, which both the list adapter and VcfExporter read. Export needs premium status
 * and write-storage permission (request code 1001), and back first returns from the list to the
 * import prompt.
 */
package com.talrenix.contactmanager;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.premium.AppConfig;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.torletor.basetools.util.LoadingDialog;
import com.talrenix.contactmanager.db.ContactModel;
import com.talrenix.contactmanager.ui.ContactRemovalAdapter;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;

public final class CsvToVcfFileActivity extends AppCompatActivity {
    /**
     * Cache from view id to the result of findViewById, created lazily and filled by
     * getCachedView. It is never cleared, which holds because the layout is set only once, in
     * onCreate.
     */
    private HashMap viewCache;

    private final String logTag = CsvToVcfFileActivity.class.getName();

    /**
     * The one list instance given to the adapter and passed to every export; showContacts refills
     * it in place rather than replacing it.
     */
    private final ArrayList<ContactModel> selectedContacts = new ArrayList<>();

    /**
     * Static accessor used from the export click listener to reach the private list.
     */
    public static final ArrayList getSelectedContacts(CsvToVcfFileActivity activity) {
        return activity.selectedContacts;
    }

    private final ContactRemovalAdapter contactAdapter = new ContactRemovalAdapter();

    /**
     * Static bridge used by the import completion action to reach the private showContacts.
     */
    public static final void updateContactList(CsvToVcfFileActivity activity, List contactModelList) {
        activity.showContacts(contactModelList);
    }

    /**
     * Parses the CSV inside a Completable. The completion action dismisses the loading dialog,
     * shows the rows and toasts their count. A failure while opening or reading the stream
     * dismisses the dialog and toasts an error instead; the rows read so far are not listed.
     */
    private final void importContacts(final Uri uri) {
        // Filled on the IO thread and read only in the completion action, which runs after the
        // runnable has returned.
        final ArrayList contacts = new ArrayList();
        LoadingDialog.show(this, "Importing Contacts...Please wait");
        Completable.fromRunnable(new Runnable() {
            public final void run() {
                try (InputStream in = CsvToVcfFileActivity.this.getContentResolver().openInputStream(uri);
                     InputStreamReader inr = new InputStreamReader(in);
                     BufferedReader br = new BufferedReader(inr)) {
                    // Lines are read lazily, one at a time, while the reader stays open inside the
                    // try block.
                    Iterator lineIterator = TextStreamsKt.lineSequence(br).iterator();

                    while (lineIterator.hasNext()) {
                        String line = (String) lineIterator.next();
                        // Plain comma split with no quote handling. "+911234567890,Alice" gives
                        // two fields, a line without a comma gives one field, and an empty line
                        // gives one empty field.
                        List parsedStringList = StringsKt.split(line, new String[]{","}, false, 0);
                        if (parsedStringList.size() >= 0) {
                            // A row is kept only when its first field, the phone number, is
                            // non-empty, so blank lines are dropped here.
                            boolean isPhoneEmpty;
                            if (parsedStringList.get(0) != null) {
                                CharSequence phone = (CharSequence) parsedStringList.get(0);
                                if (phone != null && phone.length() != 0) {
                                    isPhoneEmpty = false;
                                } else {
                                    isPhoneEmpty = true;
                                }
                            } else {
                                isPhoneEmpty = true;
                            }

                            if (!isPhoneEmpty) {
                                try {
                                    Log.d(logTag, "imported phoneNumber: " + parsedStringList.get(0));
                                    StringsKt.replace((String) parsedStringList.get(0), "", "", false);
                                    // Columns map by field count. With three or more fields, field
                                    // 2 is the first constructor argument, followed by field 0 and
                                    // field 1, and any extra fields are dropped. With two fields
                                    // the first argument is an empty string; a lone phone number
                                    // gets empty strings for both text arguments. So
                                    // "+911234567890,Alice" becomes ContactModel("",
                                    // "+911234567890", "Alice", ...).
                                    if (parsedStringList.size() > 2) {
                                        contacts.add(new ContactModel((String) parsedStringList.get(2), (String) parsedStringList.get(0), (String) parsedStringList.get(1), null, null, null, null, null, null, 0L, 0, false));
                                    } else if (parsedStringList.size() > 1) {
                                        contacts.add(new ContactModel("", (String) parsedStringList.get(0), (String) parsedStringList.get(1), null, null, null, null, null, null, 0L, 0, false));
                                    } else if (!parsedStringList.isEmpty()) {
                                        contacts.add(new ContactModel("", (String) parsedStringList.get(0), "", null, null, null, null, null, null, 0L, 0, false));
                                    }
                                } catch (Exception e) {
                                    Log.e(logTag, "Error in parsing contact :" + e.getMessage());
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Rethrowing makes the Completable signal an error for open or read failures,
                    // so the error consumer runs instead of the completion action.
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            public final void run() {
                LoadingDialog.dismiss();
                CsvToVcfFileActivity.updateContactList(CsvToVcfFileActivity.this, contacts);
                ToastUtils.showToast(CsvToVcfFileActivity.this.getApplicationContext(), "" + contacts.size() + " contacts imported Successfully. Now Save it.");
            }
        }, new Consumer<Throwable>() {
            public final void accept(Throwable e) {
                LoadingDialog.dismiss();
                ToastUtils.showToast(CsvToVcfFileActivity.this.getApplicationContext(), "Something went wrong! Please try again");
            }
        });
    }

    /**
     * Swaps the import prompt for the list only when rows exist. It always reveals the export
     * button and the count, so an empty result shows "0 contacts imported". Any exception here is
     * swallowed.
     */
    private final void showContacts(List<ContactModel> contactModelList) {
        try {
            if (!contactModelList.isEmpty()) {
                CardView importBtn = (CardView) this.getCachedView(R.id.importBtn);
                importBtn.setVisibility(View.GONE);
                TextView importDetailsTv = (TextView) this.getCachedView(R.id.importDetailsTv);
                importDetailsTv.setVisibility(View.GONE);
                RecyclerView csvList = (RecyclerView) this.getCachedView(R.id.csvList);
                csvList.setVisibility(View.VISIBLE);
            }

            CardView exportVcf = (CardView) this.getCachedView(R.id.exportVcf);
            Animation exportAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_in);
            exportVcf.setAnimation(exportAnim);
            exportVcf.setVisibility(View.VISIBLE);
            // Clearing and refilling keeps the same list instance that the adapter and exporter
            // hold, so notifyDataSetChanged redraws with the new rows.
            this.selectedContacts.clear();
            this.selectedContacts.addAll(contactModelList);
            this.contactAdapter.setContacts(this.selectedContacts);
            this.contactAdapter.notifyDataSetChanged();
            ProgressBar csvLoadPb = (ProgressBar) this.getCachedView(R.id.csvLoadPb);
            csvLoadPb.setVisibility(View.GONE);
            TextView totalTv = (TextView) this.getCachedView(R.id.totalTv);
            totalTv.setVisibility(View.VISIBLE);
            totalTv.setText(String.valueOf(this.selectedContacts.size()) + " contacts imported");
        } catch (Exception e) {
        }

    }

    /**
     * Returns the view for an id, calling findViewById at most once per id as long as the view is
     * found. A missing id maps to null and is searched for again on each call. The casts at call
     * sites rely on the layout's actual view types.
     */
    public View getCachedView(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if(view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public final String getLogTag() {
        return logTag;
    }

    /**
     * 1278 is the CSV picker request. Read access is persisted for the picked URI. If that throws, a toast is
     * shown and nothing is imported.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is back (picked, cancelled or failed); an import shows its own dialog.
        if(1278 == requestCode) {
            this.getCachedView(R.id.csvLoadPb).setVisibility(View.GONE);
        }
        if(1278 == requestCode && RESULT_OK == resultCode && resultCode == RESULT_OK) {
            // A null intent, or a result without a URI, leads to the warning below and no import.
            Uri resultUri = data != null?data.getData():null;
            if(resultUri != null) {
                try {
                    ContentResolver cr = this.getContentResolver();
                    Uri fileUri = data.getData();
                    // Keeps read access to the picked document beyond the picker's grant; this
                    // happens before importContacts opens the stream.
                    cr.takePersistableUriPermission(fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if(fileUri != null) {
                        this.importContacts(fileUri);
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(this.getApplicationContext(), "Something went wrong! Please try again");
                }
            } else {
                Log.w(this.logTag, "File URI is null");
            }
        }

        // 1001 is the export permission request. The export runs only if write permission is now
        // granted.
        if(1001 == requestCode && RESULT_OK == resultCode) {
            int permissionCheck = ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            if(permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // Exports whatever selectedContacts holds at this moment, which is empty if no
                // import has finished.
                VcfExporter exporter = new VcfExporter();
                exporter.exportContacts(this, this.selectedContacts);
            }
        }

    }

    public void onBackPressed() {
        // With the list showing, back undoes the view changes made by showContacts and stays on
        // this screen. selectedContacts keeps its rows until the next import replaces them.
        // Otherwise the activity handles back as usual.
        RecyclerView csvList = (RecyclerView)this.getCachedView(R.id.csvList);
        if(csvList.getVisibility() == View.VISIBLE) {
            csvList.setVisibility(View.GONE);
            TextView totalTv = (TextView)this.getCachedView(R.id.totalTv);
            totalTv.setVisibility(View.GONE);
            CardView exportVcf = (CardView)this.getCachedView(R.id.exportVcf);
            exportVcf.setVisibility(View.GONE);
            FrameLayout importBtn = (CardView)this.getCachedView(R.id.importBtn);
            importBtn.setVisibility(View.VISIBLE);
            TextView importDetailsTv = (TextView)this.getCachedView(R.id.importDetailsTv);
            importDetailsTv.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The layout is set before any getCachedView call, because the cache keeps whatever
     * findViewById returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_csv_to_vcf);
        // Each action bar call fetches and null-checks the bar again; a theme without an action
        // bar skips all three.
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle("CSV To VCF Converter");
        }

        TextView importDetailsTv = (TextView)this.getCachedView(R.id.importDetailsTv);
        // Shown in red before an import. It asks for the phone number with country code in the
        // first column and an optional name in the second, which is the parser's two-field case.
        String rulesHtml = "<font color='#FF0000'>Follow these rules for Importing Contact Excel Sheet<br><br>1. Excel sheet should be of only .csv type.<br>2. The column should be in the following order -> Phone Number with country code <strong>(+911234567890)</strong>, Name<br>3. Phone number should be of only WhatsApp user. If it is not present in WhatsApp then you will be blocked while sending automatically. <br>4. The name is Optional.<br>5. Country Code Mandatory with PHONE NUMBER</font>";
        importDetailsTv.setText(HtmlCompat.fromHtml(rulesHtml, HtmlCompat.FROM_HTML_MODE_LEGACY));
        ((CardView)this.getCachedView(R.id.importBtn)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Opens the picker for openable, local-only text files, asking for read access.
                // The result arrives in onActivityResult with code 1278. The progress bar appears
                // now and is hidden when the picker returns.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                intent.setType("text/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                CsvToVcfFileActivity.this.startActivityForResult(intent, 1278);
                ProgressBar csvLoadPb = (ProgressBar)CsvToVcfFileActivity.this.getCachedView(R.id.csvLoadPb);
                csvLoadPb.setVisibility(View.VISIBLE);
            }
        });
        RecyclerView csvList = (RecyclerView)this.getCachedView(R.id.csvList);
        // The adapter is attached once here; later imports only change its data through
        // showContacts.
        csvList.setAdapter(this.contactAdapter);
        ((CardView)this.getCachedView(R.id.exportVcf)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Non-premium users get the upgrade dialog. Premium users without write permission
                // are asked for write and read access under 1001, and the export then runs from
                // onRequestPermissionsResult. With permission already granted, the export runs at
                // once.
                if(AppConfig.isPremium()) {
                    int permissionCheck = ContextCompat.checkSelfPermission(CsvToVcfFileActivity.this.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CsvToVcfFileActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1001);
                    } else {
                        Log.d(CsvToVcfFileActivity.this.getLogTag(), "onCreate selectedContactModelList: " + CsvToVcfFileActivity.getSelectedContacts(CsvToVcfFileActivity.this).size());
                        VcfExporter exporter = new VcfExporter();
                        exporter.exportContacts(CsvToVcfFileActivity.this, CsvToVcfFileActivity.getSelectedContacts(CsvToVcfFileActivity.this));
                    }
                } else {
                    AppConfig.showUpgradeDialog(CsvToVcfFileActivity.this, "exportFragment");
                }

            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow is handled like back.
        // Every item is reported as handled.
        if(item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return true;
    }

    /**
     * Only the first permission and its result are checked. Because write is listed first in the
     * 1001 request, a granted write permission starts the export, and a denial does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1001 && permissions.length > 0 && grantResults.length > 0) {
            String permission = permissions[0];
            if("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VcfExporter exporter = new VcfExporter();
                exporter.exportContacts(this, this.selectedContacts);
            }
        }

    }
}
