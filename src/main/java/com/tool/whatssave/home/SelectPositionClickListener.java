package com.tool.whatssave.home;

import android.util.Log;
import android.view.View;

final class SelectPositionClickListener implements View.OnClickListener {

    final HomeListAdapter.HomeItemHolder holder;

    @Override
    public final void onClick(View view) {
        HomeListAdapter.selectPosition(this.holder.adapter, this.holder.getAdapterPosition());
        Log.d(this.holder.adapter.getLogTag(), "onClick selected Position: " + HomeListAdapter.getSelectedPosition(this.holder.adapter) + " current Position: " + this.holder.getAdapterPosition() + " lastSelectedPosition " + HomeListAdapter.getLastSelectedPosition(this.holder.adapter));
        // Both the previous and the new selected positions are passed to notifyItemChanged() before
        // last-selected is updated. If the update ran first, the previous row would never be
        // passed.
        this.holder.adapter.notifyItemChanged(HomeListAdapter.getLastSelectedPosition(this.holder.adapter));
        this.holder.adapter.notifyItemChanged(HomeListAdapter.getSelectedPosition(this.holder.adapter));
        HomeListAdapter.setLastSelectedPosition(this.holder.adapter, HomeListAdapter.getSelectedPosition(this.holder.adapter));
    }

    SelectPositionClickListener(HomeListAdapter.HomeItemHolder homeItemHolder) {
        this.holder = homeItemHolder;
    }
}
