/*
 * Callable that does the file delete. It passes the file and the adapter's context to
 * FileUtils.deleteFile and returns true when nothing throws; a null file skips the call and still
 * returns true. Any exception is logged and yields false.
 */
package com.tool.whatssave.csvlist;

import android.util.Log;

import app.premium.util.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

final class FileDeleteTask implements Callable<Boolean> {
    final CsvFileAdapter adapter;
    final File file;

    FileDeleteTask(CsvFileAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public final Boolean call() {
        try {
            if (this.file != null) {
                FileUtils.deleteFile(this.file, this.adapter.getContext());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RecyclerV", "onClick: Error:" + e.getMessage());
            return false;
        }
    }
}
