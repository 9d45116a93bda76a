package com.tool.whatssave.home;

import android.view.View;

import app.premium.analytics.Analytics;
import app.premium.analytics.AnalyticsEvent;

/**
 * Logs the home WhatsApp event, then passes holder.getAdapterPosition() to the adapter rather than the displayed
 * number.
 */
final class WhatsAppClickListener implements View.OnClickListener {

    final HomeListAdapter.HomeItemHolder holder;

    @Override
    public final void onClick(View view) {
        Analytics.logEvent(this.holder.adapter.getContext(), AnalyticsEvent.WhatsAppInHomeClicked.name(), null);
        this.holder.adapter.openWhatsApp(this.holder.getAdapterPosition());
    }

    WhatsAppClickListener(HomeListAdapter.HomeItemHolder homeItemHolder) {
        this.holder = homeItemHolder;
    }
}
