/*
 * Handles a choice from a home row's popup menu by dispatching to that row's adapter: WhatsApp,
 * details, SMS, call or WhatsApp Business. It reaches the row through the
 * OverflowMenuClickListener that built the popup, so the position and number are read when the
 * item is tapped, not when the menu opened.
 */
package com.tool.whatssave.home;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talrenix.contact.R;

final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final OverflowMenuClickListener listener;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Call and SMS read the displayed number text, while WhatsApp, business and details pass
        // holder.getAdapterPosition(). The method returns false for every item, handled or not.
        switch (menuItem.getItemId()) {
            case R.id.whatsappMenu:
                this.listener.holder.adapter.openWhatsApp(this.listener.holder.getAdapterPosition());
                break;
            case R.id.viewDetailsMenu:
                this.listener.holder.adapter.viewDetails(this.listener.holder.getAdapterPosition());
                break;
            case R.id.smsMenu:
                HomeListAdapter.sendSms(this.listener.holder.adapter, this.listener.holder.getNumberView().getText().toString());
                break;
            case R.id.callMenu:
                HomeListAdapter.call(this.listener.holder.adapter, this.listener.holder.getNumberView().getText().toString());
                break;
            // Business goes through a static helper that takes the adapter, like SMS and call,
            // while WhatsApp and details are instance calls.
            case R.id.WABusinessMenu:
                HomeListAdapter.openWaBusiness(this.listener.holder.adapter, this.listener.holder.getAdapterPosition());
                break;
        }
        return false;
    }

    MenuItemClickListener(OverflowMenuClickListener overflowMenuClickListener) {
        this.listener = overflowMenuClickListener;
    }
}
