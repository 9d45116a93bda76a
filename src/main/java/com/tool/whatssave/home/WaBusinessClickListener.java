package com.tool.whatssave.home;

import android.view.View;

import app.premium.analytics.Analytics;
import app.premium.analytics.AnalyticsEvent;

/**
 * Logs the home business event first, then opens WhatsApp Business through the adapter's static
 * helper with holder.getAdapterPosition().
 */
final class WaBusinessClickListener implements View.OnClickListener {

    final HomeListAdapter.HomeItemHolder holder;

    @Override
    public final void onClick(View view) {
        Analytics.logEvent(this.holder.adapter.getContext(), AnalyticsEvent.WABusinessInHomeClicked.name(), null);
        HomeListAdapter.openWaBusiness(this.holder.adapter, this.holder.getAdapterPosition());
    }

    WaBusinessClickListener(HomeListAdapter.HomeItemHolder homeItemHolder) {
        this.holder = homeItemHolder;
    }
}
