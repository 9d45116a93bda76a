/*
 * Binds a list of Label objects to rows that show the label name twice, a coloured circle and a
 * checkbox mirroring the label's selected flag. Tapping a row flips its checkbox, and the
 * checkbox's change listener writes the new state back into the Label. getCheckedLabels can
 * therefore read selections straight from the list. A non-null manageLabel hides every checkbox,
 * and the night-mode value given at construction fixes the text colours of each holder. setLabels
 * swaps in a new list and redraws all rows.
 */
package com.tool.whatssave.labels;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.intent.ColorPalette;
import com.talrenix.contactmanager.model.Label;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {

    Context context;
    ArrayList<Label> labels;
    String manageLabel;
    /**
     * Expected to hold only the night bits of the configuration's uiMode. Any value other than
     * UI_MODE_NIGHT_NO or UI_MODE_NIGHT_YES leaves the layout's own text colours in place.
     */
    int nightMode;

    public LabelAdapter(Context context, ArrayList<Label> labels, String manageLabel, int nightMode){
        this.context = context;
        this.labels = labels;
        this.manageLabel = manageLabel;
        this.nightMode = nightMode;
    }
    @Override
    public LabelAdapter.LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.label_item, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LabelAdapter.LabelViewHolder holder, int position) {
        Label label = labels.get(position);
        holder.nameText.setText(label.getName());
        holder.itemText.setText(label.getName());
        // Colours cycle through the first 12 palette entries by position, so position 13 uses
        // entry 1. colors needs at least 12 entries.
        holder.labelImage.setColorFilter(Color.parseColor(ColorPalette.colors[position % 12]));
        // The listener is cleared before setChecked so that a recycled holder's old listener does
        // not copy this row's state into the Label it was bound to before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(label.isSelected());
        // Both listeners are made anew on each bind, so they always refer to the current holder
        // and the current Label.
        holder.itemView.setOnClickListener(new LabelCheckClickListener(this, holder));
        holder.checkBox.setOnCheckedChangeListener(new LabelCheckChangeListener(this, label));
    }


    @Override
    public int getItemCount() {
        return labels.size();
    }

    /**
     * The list reference is replaced and every row is rebound. When the same list object is passed
     * in again, the call only refreshes the rows.
     */
    public void setLabels(ArrayList<Label> labels){
        this.labels = labels;
        notifyDataSetChanged();
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CheckBox checkBox;
        CircleImageView labelImage;
        TextView itemText;
        TextView secondaryText;
        public LabelViewHolder(View itemView) {
            super(itemView);
            nameText  =  itemView.findViewById(R.id.labelName_Tv);
            itemText = itemView.findViewById(R.id.item_tv);
            labelImage = itemView.findViewById(R.id.labelImage);
            checkBox = itemView.findViewById(R.id.label_checkBox);
            secondaryText = itemView.findViewById(R.id.tv);
            // This is decided once per holder. Any non-null manageLabel hides the checkbox,
            // whatever its value.
            if (manageLabel!=null){
                checkBox.setVisibility(View.GONE);
            }else {
                checkBox.setVisibility(View.VISIBLE);
            }
            switch (nightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    Log.d("TAG", "LabelViewHolder: Light");
                    nameText.setTextColor(Color.parseColor("#000000"));
                    itemText.setTextColor(Color.parseColor("#000000"));
                    secondaryText.setTextColor(Color.parseColor("#000000"));
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    Log.d("TAG", "LabelViewHolder: night");
                    nameText.setTextColor(Color.parseColor("#FFFFFF"));
                    itemText.setTextColor(Color.parseColor("#FFFFFF"));
                    secondaryText.setTextColor(Color.parseColor("#FFFFFF"));
                    break;
            }

        }
    }

    /**
     * Scans the list in order and returns a new list of the labels whose flag is set, or an empty
     * list if none are. The flag lives on the Label, so rows scrolled off screen are counted too.
     */
    public ArrayList<Label> getCheckedLabels(){
        Label label;
        ArrayList<Label> checkedLabels = new ArrayList<>();
        for (int i=0; i< labels.size(); i++){
            label = labels.get(i);
            if (label.isSelected()){
                checkedLabels.add(label);
            }
        }
        return checkedLabels;
    }
}
