/*
 * Click handler for a home list row that places a call through the adapter's static call helper,
 * using the number text shown in the row.
 */
package com.tool.whatssave.home;

import android.view.View;

final class CallClickListener implements View.OnClickListener {

    final HomeListAdapter.HomeItemHolder holder;

    @Override
    public final void onClick(View view) {
        HomeListAdapter.call(this.holder.adapter, this.holder.getNumberView().getText().toString());
    }

    CallClickListener(HomeListAdapter.HomeItemHolder homeItemHolder) {
        this.holder = homeItemHolder;
    }
}
