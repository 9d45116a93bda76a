/*
 * Click handler for a home row's SMS action. It sends through the adapter's static helper with the
 * row's displayed number text, then logs the home SMS event, so logging comes after the send.
 */
package com.tool.whatssave.home;

import android.view.View;

import app.premium.analytics.Analytics;
import app.premium.analytics.AnalyticsEvent;

final class SmsClickListener implements View.OnClickListener {

    final HomeListAdapter.HomeItemHolder holder;

    @Override
    public final void onClick(View view) {
        HomeListAdapter.sendSms(this.holder.adapter, this.holder.getNumberView().getText().toString());
        Analytics.logEvent(this.holder.adapter.getContext(), AnalyticsEvent.SMSInHomeClicked.name(), null);
    }

    SmsClickListener(HomeListAdapter.HomeItemHolder homeItemHolder) {
        this.holder = homeItemHolder;
    }
}
