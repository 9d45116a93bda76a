package com.tool.whatssave.home;

import android.view.View;

import app.premium.base.analytics.Analytics;
import app.premium.base.analytics.AnalyticsEvent;

/**
 * Logs the home WhatsApp event, then passes holder.j() to the adapter rather than the displayed
 * number.
 */
final class WhatsAppClickListener implements View.OnClickListener {

    final HomeListAdapter.HomeItemHolder holder;

    @Override
    public final void onClick(View view) {
        Analytics.logEvent(this.holder.adapter.getContext(), AnalyticsEvent.WhatsAppInHomeClicked.name(), null);
        this.holder.adapter.openWhatsApp(this.holder.j());
    }

    WhatsAppClickListener(HomeListAdapter.HomeItemHolder homeItemHolder) {
        this.holder = homeItemHolder;
    }
}
