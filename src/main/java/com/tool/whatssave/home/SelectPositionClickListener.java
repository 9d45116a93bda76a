package com.tool.whatssave.home;

import android.util.Log;
import android.view.View;

final class SelectPositionClickListener implements View.OnClickListener {

    final HomeListAdapter.HomeItemHolder holder;

    @Override
    public final void onClick(View view) {
        HomeListAdapter.HomeItemHolder itemHolder = this.holder;
        HomeListAdapter.selectPosition(itemHolder.adapter, itemHolder.getAdapterPosition());
        Log.d(this.holder.adapter.getLogTag(), "onClick selected Position: " + HomeListAdapter.getSelectedPosition(this.holder.adapter) + " current Position: " + this.holder.getAdapterPosition() + " lastSelectedPosition " + HomeListAdapter.getLastSelectedPosition(this.holder.adapter));
        HomeListAdapter.HomeItemHolder itemHolder2 = this.holder;
        // Both the previous and the new selected positions are passed to notifyItemChanged() before
        // last-selected is updated. If the update ran first, the previous row would never be
        // passed.
        itemHolder2.adapter.notifyItemChanged(HomeListAdapter.getLastSelectedPosition(itemHolder2.adapter));
        HomeListAdapter.HomeItemHolder itemHolder3 = this.holder;
        itemHolder3.adapter.notifyItemChanged(HomeListAdapter.getSelectedPosition(itemHolder3.adapter));
        HomeListAdapter.HomeItemHolder itemHolder4 = this.holder;
        HomeListAdapter.setLastSelectedPosition(itemHolder4.adapter, HomeListAdapter.getSelectedPosition(itemHolder4.adapter));
    }

    SelectPositionClickListener(HomeListAdapter.HomeItemHolder homeItemHolder) {
        this.holder = homeItemHolder;
    }
}
