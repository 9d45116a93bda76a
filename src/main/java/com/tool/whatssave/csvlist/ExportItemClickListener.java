/*
 * Click handler for one export row. It opens the adapter's item menu anchored at the holder's menu
 * view, passing the item and the position given at construction.
 */
package com.tool.whatssave.csvlist;

import android.view.View;

final class ExportItemClickListener implements View.OnClickListener {
    final ExportFileItem item;
    final CsvFileAdapter adapter;
    final CsvFileAdapter.CsvViewHolder holder;
    final int position;

    ExportItemClickListener(CsvFileAdapter adapter, CsvFileAdapter.CsvViewHolder holder, ExportFileItem item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.showItemMenu(this.holder.getMenuView(), this.adapter.getContext(), this.item, this.position);
    }
}
