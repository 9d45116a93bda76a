/*
 * Opens a home row's popup menu, anchored to the holder's menu anchor and built with the adapter's
 * context. It inflates home_item_menu and routes choices to a new MenuItemClickListener, which
 * keeps this listener to reach the same row.
 */
package com.tool.whatssave.home;

import android.view.View;
import android.widget.PopupMenu;

import com.talrenix.contact.R;

final class OverflowMenuClickListener implements View.OnClickListener {

    final HomeListAdapter.HomeItemHolder holder;

    @Override
    public final void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(this.holder.adapter.getContext(), this.holder.getMenuAnchor());
        popupMenu.inflate(R.menu.home_item_menu);
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        popupMenu.show();
    }

    OverflowMenuClickListener(HomeListAdapter.HomeItemHolder homeItemHolder) {
        this.holder = homeItemHolder;
    }
}
