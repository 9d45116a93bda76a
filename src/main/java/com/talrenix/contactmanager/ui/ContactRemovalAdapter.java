/*
 * Reuses the parent adapter's row binding, then turns each row into a removal row. The tick and
 * checkbox are hidden, the row's own click is cleared, and the more icon becomes a remove button.
 * Tapping that button runs RemoveItemClickListener, which edits visibleContacts and reports the
 * removed contact to removeListener.
 */
package com.talrenix.contactmanager.ui;

import android.view.View;

import com.talrenix.contact.R;

public class ContactRemovalAdapter extends ContactLogAdapter {
    OnItemRemoveListener removeListener;

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.tickImage.setVisibility(View.GONE);
        holder.moreImage.setVisibility(View.VISIBLE);
        holder.moreImage.setImageResource(R.drawable.ic_remove);
        holder.itemView.setOnClickListener(null);
        holder.checkBox.setVisibility(View.GONE);
        holder.moreImage.setOnClickListener(new RemoveItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.visibleContacts.size();
    }
}
