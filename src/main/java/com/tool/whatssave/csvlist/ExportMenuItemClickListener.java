/*
 * Handles the popup menu of one export row. It rebuilds the file path from the item's file name
 * inside a WhatsSave folder, then either shares the file as a Uri or passes it to the adapter's
 * deleteFile with the stored position. Other menu ids do nothing.
 */
package com.tool.whatssave.csvlist;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talrenix.contact.R;

import com.torletor.basetools.util.AppUtils;

import java.io.File;

final class ExportMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ExportFileItem item;
    final Context context;
    final CsvFileAdapter adapter;
    final int position;

    ExportMenuItemClickListener(CsvFileAdapter adapter, ExportFileItem item, Context context, int position) {
        this.adapter = adapter;
        this.item = item;
        this.context = context;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        File fileWithinMyDir;
        // From Android Q the folder is under the public Documents directory, and before Q under
        // the storage root; the path comes from the file name, not from the item's File.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File rootFol = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS);
            String pathAlter = rootFol.getPath() + "/WhatsSave/" + this.item.getFileName();
            fileWithinMyDir = new File(pathAlter);

        } else {
            String path = Environment.getExternalStorageDirectory().toString()
                    + "/WhatsSave/" + this.item.getFileName();
            fileWithinMyDir = new File(path);
        }

        Log.d(CsvFileAdapter.Companion.getTag(), "showPopupExtraActionWindow: " + fileWithinMyDir);
        Uri fileUri = Uri.fromFile(fileWithinMyDir);
        int itemId = menuItem.getItemId();
        if (itemId != R.id.delete_csv) {
            if (itemId == R.id.share_csv_file) {
                AppUtils.shareFile((Activity) this.context, "Contact Export", fileUri);
            }
        } else {
            this.adapter.deleteFile(fileWithinMyDir, this.position);
        }

        // Returning false reports the click as not consumed; by then, the chosen action has
        // already run.
        return false;
    }
}
