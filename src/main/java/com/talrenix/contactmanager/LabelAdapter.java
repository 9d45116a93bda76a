/*
 * Backs a RecyclerView of selectable labels. Each row shows a label's name, a palette tint and a
 * checkbox that mirrors the label's selected flag. Selection lives on the Label objects
 * themselves: checkbox changes go through LabelCheckListener, which sets the flag and moves the
 * static selectedCount. getSelectedLabels later gathers the flagged labels. setLabels swaps in a
 * new list and clearAllSelections resets the flags and the count, and both then rebind every row.
 */
package com.talrenix.contactmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contactmanager.intent.ColorPalette;
import com.talrenix.contactmanager.model.Label;

import java.util.ArrayList;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {

    Context context;
    ArrayList<Label> labels;
    // Running count of checked rows, shared across adapter instances
    public static int selectedCount=0;


    public LabelAdapter(Context context,ArrayList<Label> labels) {
        this.context = context;
        this.labels = labels;
    }

    /**
     * Walks the whole list and keeps the labels whose flag is set, in list order. The result is an
     * empty list when nothing is selected.
     */
    public ArrayList<Label> getSelectedLabels() {
        ArrayList<Label> selectedLabels=new ArrayList<>();
        for (int i=0;i<labels.size();i++){
            Label label=labels.get(i);
            if(label.isSelected()){
                selectedLabels.add(label);
            }
        }
        return  selectedLabels;
    }

    @Override
    public void onBindViewHolder(LabelAdapter.LabelViewHolder holder, int position) {
        Label entry = labels.get(position);
        holder.labelName.setText(entry.getName());
        // The tint depends on row position, not on the label, and cycles through palette entries 0
        // to 11. For example, positions 0 and 12 both get entry 0, and position 13 gets entry 1.
        holder.colorIcon.setColorFilter(Color.parseColor(ColorPalette.colors[position%12]), PorterDuff.Mode.MULTIPLY);
        // Detaching the previous listener first means restoring a recycled row's state doesn't
        // fire a listener bound to another label. Without this, rebinding would flip that other
        // label's flag and shift selectedCount.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(entry.isSelected());
        // A row click only toggles the checkbox; the label and the count are then updated by the
        // check listener attached below.
        holder.itemView.setOnClickListener(new RowClickListener(this, holder));
        holder.checkBox.setOnCheckedChangeListener(new LabelCheckListener(this, entry));
    }

    @Override
    public LabelAdapter.LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context).inflate(R.layout.label_filter_row, parent, false);
        return new LabelAdapter.LabelViewHolder(view);
    }

    /**
     * Keeps the given list by reference, not a copy, and redraws every row.
     */
    public void setLabels(ArrayList<Label> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    /**
     * The flags are reset and selectedCount with them. The rebind sets checkboxes with listeners
     * detached, so it does not touch the count.
     */
    public void clearAllSelections(){
        for(int i=0;i<labels.size();i++){
            labels.get(i).setSelected(false);
        }
        selectedCount=0;

        notifyDataSetChanged();
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView colorIcon;
        TextView labelName;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelName = itemView.findViewById(R.id.labelName);
            colorIcon = itemView.findViewById(R.id.colorIcon);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

}
