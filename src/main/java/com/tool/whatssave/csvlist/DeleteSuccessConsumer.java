/*
 * Success handler for deleting the row at a fixed position. It removes the entry from the shown
 * list and from the copy, notifies the RecyclerView and the visibility callback, then shows a
 * toast. If the position is out of range, it does nothing.
 */
package com.tool.whatssave.csvlist;

import com.talrenix.contactmanager.contacts.ToastUtils;

import io.reactivex.functions.Consumer;

final class DeleteSuccessConsumer implements Consumer<Boolean> {
    final CsvFileAdapter adapter;
    final int position;

    DeleteSuccessConsumer(CsvFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void accept(Boolean result) {
        if (this.position >= 0 && this.position < CsvFileAdapter.getCsvFileModels(this.adapter).size()) {
            // Removes by index from the shown list, then removes that same object from the copy by
            // equality.
            CsvFileAdapter.getCsvFileModelCopy(this.adapter).remove(CsvFileAdapter.getCsvFileModels(this.adapter).remove(this.position));
            this.adapter.notifyItemRemoved(this.position);
            CsvFileAdapter.getClickListener(adapter).onVisibilityChange(this.position);
            ToastUtils.showToast(this.adapter.getContext(), "File deleted successfully");
        }
    }
}
