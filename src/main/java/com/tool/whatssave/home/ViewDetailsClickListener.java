package com.tool.whatssave.home;

import android.view.View;

/**
 * Opens details for this row using holder.getAdapterPosition(). It does the same as ViewDetailsRowClickListener.
 */
final class ViewDetailsClickListener implements View.OnClickListener {

    final HomeListAdapter.HomeItemHolder holder;

    @Override
    public final void onClick(View view) {
        this.holder.adapter.viewDetails(this.holder.getAdapterPosition());
    }

    ViewDetailsClickListener(HomeListAdapter.HomeItemHolder homeItemHolder) {
        this.holder = homeItemHolder;
    }
}
