/*
 * Shows a dialog that lets the user pick labels to filter by. onCreateView inflates the views,
 * builds a LabelAdapter over an empty list, starts loadLabels and then wires the buttons.
 * loadLabels reads any labels passed through newInstance and fetches all labels from the database
 * off the main thread. It marks the passed ones as selected before giving the list to the adapter.
 * Apply reports the shared selected count and the checked labels to the host through
 * FilterListener, then dismisses the dialog.
 */
package com.talrenix.contactmanager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contactmanager.contacts.ToastUtils;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.intent.LabelExtra;
import com.talrenix.contactmanager.model.Label;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelFilterDialog extends DialogFragment {

    TextView titleText;
    /**
     * Holds the count as text and is refreshed from LabelAdapter.selectedCount each time Apply is
     * pressed.
     */
    private String selectedCount;
    /**
     * Set in onAttach only when the host context implements FilterListener; otherwise it stays
     * null.
     */
    private FilterListener filterListener;
    TextView applyButton;
    TextView cancelButton;
    TextView clearButton;
    TextView emptyLabelsText;
    ArrayList<Label> labels;

    private int nightModeFlag;
    private ContactManagerDatabase database;
    RecyclerView labelList;

    // Ids of the labels that were passed in as already selected
    HashMap<Integer,Boolean> selectedLabelIds=null;
    LabelAdapter labelAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast throws for hosts that don't implement FilterListener. The exception is
            // caught so the fragment still attaches.
            filterListener = (FilterListener) context;
        } catch (final ClassCastException e) {
            // The hosting activity does not implement the listener interface
        }
    }


    private void bindListeners(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from the static counter, separately from the list built by
                // getSelectedLabels.
                selectedCount=String.valueOf(LabelAdapter.selectedCount);
                filterListener.onFilterApplied(selectedCount, labelAdapter.getSelectedLabels());
                getDialog().dismiss();
            }
        });

        emptyLabelsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clearSelection();
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps only the night bits of uiMode so the title color can be chosen from them below.
        nightModeFlag = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        database= ContactManagerDatabase.getInstance(getActivity());

        if (getShowsDialog()) {
            getDialog().setTitle("Filter by Label");
        }

        View dialogview = inflater.inflate(R.layout.label_filter_dialog, container);
        titleText = dialogview.findViewById(R.id.titleText);
        // The text is black only when night mode is explicitly off; night mode on or undefined
        // both give white.
        titleText.setTextColor(Color.parseColor(nightModeFlag == Configuration.UI_MODE_NIGHT_NO? "#000000": "#FFFFFF"));

        labelList = dialogview.findViewById(R.id.labelList);
        labelList.setLayoutManager(new LinearLayoutManager(getActivity()));

        labels = new ArrayList<Label>();
        cancelButton = dialogview.findViewById(R.id.cancelButton);
        applyButton = dialogview.findViewById(R.id.applyButton);
        emptyLabelsText = dialogview.findViewById(R.id.emptyLabelsText);
        clearButton = dialogview.findViewById(R.id.clearButton);


        // Runs after the literal title set above, so this string resource is the title that
        // remains.
        getDialog().setTitle(R.string.label_filter_title);

        // The adapter holds the same list instance that loadLabels fills later. Because loading is
        // asynchronous, the list starts out empty.
        labelAdapter = new LabelAdapter(getActivity(), labels);
        loadLabels();
        labelList.setAdapter(labelAdapter);


        bindListeners();

        return dialogview;
    }

    /**
     * Stores the preselected labels in the arguments bundle under the SELECTED_LABELS name, which
     * is where loadLabels reads them back.
     */
    public static LabelFilterDialog newInstance(ArrayList<Label> label) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LabelExtra.SELECTED_LABELS.name(), label);
        LabelFilterDialog filterFragment = new LabelFilterDialog();
        filterFragment.setArguments(bundle);
        return filterFragment;
    }

    private void loadLabels(){

        // Preselection is matched by label id, not by object identity. For example, passed ids 3
        // and 7 give the map {3, 7}, and of the loaded labels only those with id 3 or 7 get
        // checked. Passing an empty list leaves an empty but non-null map.
        if(getArguments()!=null && getArguments().getParcelableArrayList(LabelExtra.SELECTED_LABELS.name())!=null){
            ArrayList<Label> selectedLabelIdsList = getArguments().getParcelableArrayList(LabelExtra.SELECTED_LABELS.name());
            selectedLabelIds=new HashMap<>();
            if(selectedLabelIdsList!=null && selectedLabelIdsList.size()>0){
                for(int i=0;i<selectedLabelIdsList.size();i++){
                    selectedLabelIds.put(selectedLabelIdsList.get(i).getId(),true);
                }
            }
        }

        // The query runs on the io scheduler and its result is delivered on the main thread, so
        // views and the adapter are only touched there.
        database.labelDao().getAllLabels().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Label>>() {
            @Override
            public void accept(List<Label> groups) {
                // Appends to the list the adapter already holds.
                labels.addAll(groups);
                if(labels.size() > 0) {
                    emptyLabelsText.setVisibility(View.GONE);
                }else{
                    emptyLabelsText.setText("No labels found please add!");
                    emptyLabelsText.setVisibility(View.VISIBLE);
                }
                if (selectedLabelIds != null) {
                    for (int i = 0; i < labels.size(); i++) {
                        if (selectedLabelIds.containsKey(labels.get(i).getId())) {
                            labels.get(i).setSelected(true);
                        }
                    }
                }
                Log.d("TAG", "labels " + groups.size());
                // Passes the same list reference back to the adapter; the resulting full rebind is
                // what shows the loaded rows and their checkbox states.
                labelAdapter.setLabels(labels);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtils.showToast(getContext(), "Failed in saving to db");
                Log.d("TAG", "Error in saving " + throwable.getMessage());
            }
        });
    }

    /**
     * Implemented by the host activity to receive the selected count as text and the checked
     * labels when Apply is pressed.
     */
    public interface FilterListener {
        void onFilterApplied(String selectedCount, ArrayList<Label> selectedLabels);
    }

    public void clearSelection(){
        labelAdapter.clearAllSelections();
    }
}
