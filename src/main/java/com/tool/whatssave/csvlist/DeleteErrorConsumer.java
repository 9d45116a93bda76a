/*
 * Error handler for a file-delete stream: whatever Throwable arrives, it shows a "try again" toast
 * using the adapter's context.
 */
package com.tool.whatssave.csvlist;

import com.talrenix.contactmanager.contacts.ToastUtils;

import io.reactivex.functions.Consumer;

final class DeleteErrorConsumer implements Consumer<Throwable> {
    final CsvFileAdapter adapter;

    DeleteErrorConsumer(CsvFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void accept(Throwable exp) {
        ToastUtils.showToast(this.adapter.getContext(), "Failed to delete. Try Again");
    }
}
