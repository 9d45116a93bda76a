/*
 * Each row of the earnings sheet comes from one EarningRecord in the list handed to the
 * constructor. The adapter keeps that list by reference, so it always shows the owner's current
 * contents. The owner still has to call a notify method after changing the list for rows to
 * redraw. onCreateViewHolder inflates a row and its holder caches the two TextViews.
 * onBindViewHolder fills them for a position.
 */
package com.torletor.basetools.views.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletor.basetools.R;
import com.torletor.basetools.model.EarningRecord;

import java.util.ArrayList;

/** Rows of the referral earnings sheet: the date and the amount of each sale. */
public class ReferralEarningsAdapter extends RecyclerView.Adapter<ReferralEarningsAdapter.EarningViewHolder> {
    private final Activity activity;
    private final ArrayList<EarningRecord> earnings;

    public ReferralEarningsAdapter(Activity activity, ArrayList<EarningRecord> earnings) {
        this.activity = activity;
        this.earnings = earnings;
    }

    @Override
    public EarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params.
        // RecyclerView attaches the row itself.
        return new EarningViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_referral_earning, parent, false));
    }

    @Override
    public void onBindViewHolder(EarningViewHolder holder, int position) {
        EarningRecord earning = earnings.get(position);
        // A null entry in the list is tolerated; its date text is set to null, which shows as
        // empty.
        holder.dateText.setText(earning != null ? earning.getDate() : null);
        // The rupee sign is prefixed to the amount's string form, so an amount of 50 shows as
        // "₹50".
        holder.amountText.setText("₹" + (earning != null ? earning.getAmount() : null));
    }

    @Override
    public int getItemCount() {
        return earnings.size();
    }

    /**
     * Looks up the date and amount views once per inflated row, so rebinding a recycled row does
     * no findViewById search.
     */
    static class EarningViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final TextView amountText;

        EarningViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.earningDateText);
            amountText = itemView.findViewById(R.id.earningAmountText);
        }
    }
}
