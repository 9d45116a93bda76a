/*
 * Shows each string of a feature list as one text row of a RecyclerView. The adapter keeps the
 * caller's list itself, not a copy, so the row count and texts follow that list; a change to it
 * shows once the caller notifies the adapter.
 */
package app.base.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;

import java.util.List;

/** The list of what premium gives, one line each. */
public class PremiumFeatureAdapter extends RecyclerView.Adapter<PremiumFeatureAdapter.Holder> {
    private final Context context;
    private final List<String> features;

    public PremiumFeatureAdapter(Context context, List<String> features) {
        this.context = context;
        this.features = features;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item_premium_feature layout's root must be a TextView, or this cast throws when the
        // first row is created.
        return new Holder((TextView) LayoutInflater.from(context).inflate(R.layout.item_premium_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(features.get(position));
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Kept so that binding sets the text without looking the view up again.
         */
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
