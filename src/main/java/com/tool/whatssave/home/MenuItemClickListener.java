package com.tool.whatssave.home;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talrenix.contact.R;

/**
 * Handles the row's popup menu. Each item repeats the matching row button's action but logs no
 * analytics event.
 */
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
                HomeListAdapter.HomeItemHolder itemHolder = this.listener.holder;
                HomeListAdapter.sendSms(itemHolder.adapter, itemHolder.getNumberView().getText().toString());
                break;
            case R.id.callMenu:
                HomeListAdapter.HomeItemHolder itemHolder2 = this.listener.holder;
                HomeListAdapter.call(itemHolder2.adapter, itemHolder2.getNumberView().getText().toString());
                break;
            case R.id.WABusinessMenu:
                HomeListAdapter.HomeItemHolder itemHolder3 = this.listener.holder;
                HomeListAdapter.openWaBusiness(itemHolder3.adapter, itemHolder3.getAdapterPosition());
                break;
        }
        return false;
    }

    MenuItemClickListener(OverflowMenuClickListener overflowMenuClickListener) {
        this.listener = overflowMenuClickListener;
    }
}
