/*
 * Fills the premium screen's rating carousel: each RatingItem of the list becomes a card whose
 * image is its icon drawable. Only the icon is read here; name, review, date, rating and likes do
 * not appear on the card, and the card count follows the list's size.
 */
package app.base.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;

import java.util.ArrayList;

import app.base.core.data.RatingItem;

/** The rating carousel: one image per card. */
public class RatingPagerAdapter extends RecyclerView.Adapter<RatingPagerAdapter.Holder> {
    private final Context context;
    private final ArrayList<RatingItem> items;

    public RatingPagerAdapter(Context context, ArrayList<RatingItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item_rating layout's root must be an ImageView, since the inflated view is cast to
        // one.
        return new Holder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_rating, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Rebinding a recycled card replaces its image with this row's icon, so no image from an
        // earlier row remains.
        holder.image.setImageResource(items.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
