/*
 * Adapts a list of Label objects to RecyclerView cards, each showing the label's name on a
 * background colour picked by position from ColorPalette. onCreateViewHolder records the host
 * context's class name before building each holder, and the holder's constructor reads it to
 * choose the title size. The constructor stores the list reference itself, so callers that change
 * the list must notify the adapter.
 */
package com.talrenix.contactmanager;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contactmanager.intent.ColorPalette;
import com.talrenix.contactmanager.model.Label;

import java.util.ArrayList;

public class ContactLabelAdapter extends RecyclerView.Adapter<ContactLabelAdapter.LabelViewHolder> {

    Context context;
    ArrayList<Label> labels;
    /**
     * Set in onCreateViewHolder and read by LabelViewHolder's constructor; it stays null until the
     * first onCreateViewHolder call.
     */
    String contextName;
    /**
     * Fully qualified class name compared with contextName. It must equal the host activity's
     * actual class name for the layout's default title size to be kept.
     */
    String homeActivityName = "com.tool.whatssave.home.HomeActivity";

    public ContactLabelAdapter(Context context, ArrayList<Label> labels) {
        this.context = context;
        this.labels = labels;
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        CardView card;

        public LabelViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.labelNameTv);
            RecyclerView recyclerView = itemView.findViewById(R.id.labelRecycler);
            card = itemView.findViewById(R.id.labelCard);
            // Compares the context's class name with the home activity class name. Any other host
            // uses labelTextSize for the title.
            if (!contextName.equals(homeActivityName)) {
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimension(DimenRes.labelTextSize));
            }
        }
    }

    @Override
    public ContactLabelAdapter.LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.contact_label_item, parent, false);
        // Must run before the holder is constructed, because the constructor calls
        // contextName.equals and would throw NullPointerException while it is null.
        contextName = context.getClass().getName();
        return new ContactLabelAdapter.LabelViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        Label label = labels.get(position);
        Log.d("TAG", "onBindViewHolder: " + context);
        holder.titleTv.setText(label.getName());
        // Colours repeat every 12 items: position 13 uses entry 13 % 12 = 1. ColorPalette.colors
        // needs at least 12 entries, each a string that Color.parseColor accepts, or binding
        // throws.
        holder.card.setBackgroundColor(Color.parseColor(ColorPalette.colors[position % 12]));
    }
}
