/*
 * Shows a contact's labels as colored cards in a RecyclerView, each card colored from the shared
 * palette by row position. Text keeps its layout size when the adapter's context is the home
 * activity and switches to the labelText dimension otherwise. That test compares class names, so
 * onCreateViewHolder sets contextName before it builds each holder.
 */
package com.tool.whatssave.home;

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

import com.talrenix.contact.R;
import com.talrenix.contactmanager.intent.ColorPalette;
import com.talrenix.contactmanager.model.Label;

import java.util.ArrayList;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {
    public class LabelViewHolder extends RecyclerView.ViewHolder {

        public LabelViewHolder(View view) {
            super(view);

            labelText = view.findViewById(R.id.lbTv);
            labelCard = view.findViewById(R.id.lblCard);

            // ContactDetailsActivity passes getApplicationContext(), whose class is never the home
            // activity, so labels there always get the labelText size.
            if (!contextName.equals(homeActivityClassName))
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(R.dimen.labelText));

        }
        TextView labelText;
        CardView labelCard;
    }

    ArrayList<Label> labels;
    Context context;
    String homeActivityClassName = "com.tool.whatssave.home.HomeActivity";

    String contextName;
    public LabelAdapter(Context context, ArrayList<Label> labels) {
        this.context = context;
        this.labels = labels;
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hoem_label_item, parent, false);
        // The context's class name, compared with homeActivityClassName. This must be set before
        // the holder is built, because the holder constructor reads it.
        contextName = context.getClass().getName();
        return new LabelViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // labels must not be null; the count is read straight from it.
        return labels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        Label label = labels.get(position);
        Log.d("TAG", "onBindViewHolder: " + context);
        holder.labelText.setText(label.getName());
        // Colors repeat every 12 rows, so position 13 uses colors[1]; the palette needs at least
        // 12 entries.
        holder.labelCard.setBackgroundColor(Color.parseColor(ColorPalette.colors[position % 12]));
    }

}
