/*
 * Lists the stored labels and lets the user add new ones. Unless launched with a "manage_label"
 * extra, it also lets the user pick labels and hand them back to the caller. onCreate styles the
 * action bar for the current night mode and creates an adapter that shares this activity's labels
 * list. It then calls loadLabels, which reads the database on the io scheduler and marks the
 * labels whose ids came in the SELECTED_LABELS extra. The done action returns the checked labels
 * under "labels" with RESULT_OK. New labels go into the list at once and are inserted into the
 * database in the background.
 */
package com.tool.whatssave.labels;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torletor.basetools.ui.activity.BaseActivity;
import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.contacts.ToastUtils;
import com.talrenix.contactmanager.intent.LabelExtra;
import com.talrenix.contactmanager.model.Label;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public class LabelsActivity extends BaseActivity {

    RecyclerView recyclerView;
    LabelAdapter adapter;
    ArrayList<Label> labels;
    String manageLabel;
    FloatingActionButton addButton;
    private ContactManagerDatabase database;
    Intent intent;
    String newLabelName;
    /**
     * Stays null unless the intent carries the SELECTED_LABELS extra. Only its keys are used, as
     * the set of preselected label ids.
     */
    HashMap<Integer,Boolean> selectedLabels = null;
    int uiMode = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labels);
        // Masking keeps only the night bits, so the value compares directly with UI_MODE_NIGHT_NO
        // and UI_MODE_NIGHT_YES. The adapter gets the same value for its text colours.
        uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        setBannerAdUnitId("ca-app-pub-0000000000000000/0000000000");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        database = ContactManagerDatabase.getInstance(this);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Only light mode gets the tinted title and the colorPrimary up arrow. Night mode and an
        // undefined mode both get the plain title and the default arrow.
        if (uiMode == Configuration.UI_MODE_NIGHT_NO){
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#0FA956\"><small>Labels</small></font>"));
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

        }else
        {
            getSupportActionBar().setTitle("Labels");
        }

        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.labelFloat);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        intent = getIntent();
        // Any non-null value turns on manage mode. The adapter then hides the checkboxes, and the
        // menu hides the done item.
        manageLabel = intent.getStringExtra("manage_label");
        labels = new ArrayList<>();
        // The adapter receives the same list object as labels. Items added here therefore show up
        // once a notify call is made.
        adapter = new LabelAdapter(getApplicationContext(), labels,manageLabel,uiMode);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter exists, because the load callback calls adapter.setLabels.
        loadLabels();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddLabelDialog();
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.label_menu,menu);
        if (manageLabel!=null){
            // In manage mode there is no selection to return, so the done action is hidden.
            menu.findItem(R.id.action_done_label).setVisible(false);
        }

        if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    // mutate gives this menu icon its own drawable state, so the tint does not
                    // carry over to other places that use the same resource.
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();

        }
        if (item.getItemId() == R.id.action_done_label){
            // Returns a result only when at least one label is checked. Otherwise the user sees a
            // toast and the screen stays open.
            if (adapter.getCheckedLabels().size()>0){
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("labels", adapter.getCheckedLabels());
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                ToastUtils.showToast(activity, "Please Select Labels");
            }


        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddLabelDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add new label");
        View dialogView =  getLayoutInflater().inflate(R.layout.message_dialog, null);
        builder.setView(dialogView);
        final  EditText editText = dialogView.findViewById(R.id.editText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes after the button press either way, so after an empty entry the
                // user has to open it again.
                if (TextUtils.isEmpty(editText.getText())){
                    ToastUtils.showToast(getApplicationContext(),"Please enter label name" );
                }
                else {
                    // The id is derived from the list size. With four labels loaded, the new label
                    // gets id 5.
                    int id = labels.size() + 1;
                    newLabelName  = editText.getText().toString();
                    Label label = new Label(id, newLabelName, "#812345");
                    // The row shows before the database write finishes. If the insert fails, only
                    // a toast appears and the row stays in the list.
                    labels.add(label);
                    adapter.notifyItemInserted(labels.size() - 1);
                    saveLabel(label);
                }


            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void saveLabel(final Label label) {
        // Completable runs the insert on an io thread and discards the callable's null result. The
        // success and error toasts are delivered on the main thread.
        io.reactivex.Completable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                database.labelDao().insert(label);
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getApplicationContext(), "Label Saved");
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getApplicationContext(), "Failed to save! Try Again");
                    }
                });
    }

    private void loadLabels(){
        // The extra is read twice, once for the null check and once to fetch it.
        if (getIntent().getParcelableArrayListExtra(LabelExtra.SELECTED_LABELS.name())!=null) {
            ArrayList<Label> labelArrayList = getIntent()
                    .getParcelableArrayListExtra(LabelExtra.SELECTED_LABELS.name());
             // The map is made even when the extra's list is empty. selectedLabels is then
             // non-null but empty, and no label gets marked.
             selectedLabels = new HashMap<>();
            if (labelArrayList != null && labelArrayList.size()>0){
                for (int i=0; i<labelArrayList.size(); i++){
                    selectedLabels.put(labelArrayList.get(i).getId(),true);
                }
            }
        }
        // The query runs on the io scheduler and the consumer on the main thread. Each emitted
        // list is appended to labels with addAll, on top of whatever the list already holds.
        database.labelDao().getAllLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<Label>>() {
                    @Override
                    public void accept(List<Label> l) throws Exception {
                        labels.addAll(l);
                        if (selectedLabels!= null){
                            // Marks labels by id. For example, an extra carrying ids 2 and 5 sets
                            // the flag on exactly the loaded labels with those ids and leaves the
                            // rest as they were.
                            for (int i=0; i<labels.size(); i++){
                                if (selectedLabels.containsKey(labels.get(i).getId())){
                                    labels.get(i).setSelected(true);
                                }
                            }
                        }
                        Log.d("TAG", "labels " + l.size());
                        // labels is already the adapter's list, so this call mostly triggers the
                        // full redraw.
                        adapter.setLabels(labels);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a failed load the list stays as it was, and the user only sees a
                        // toast.
                        ToastUtils.showToast(getApplicationContext(), "Failed in saving to db");
                        Log.d("LabelsActivity", "Error in saving " + throwable.getMessage());
                    }
                });
    }


}
