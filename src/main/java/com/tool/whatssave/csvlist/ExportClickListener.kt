/*
 * Handles a tap on an exported file row, choosing the action by file extension. A ".vcf" file gets
 * a confirmation dialog showing where it lives under a "WhatsSave" folder. Any other file is
 * opened in `ReadCsvFileActivity`.
 */
package com.tool.whatssave.csvlist

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.view.View
import core.ui.common.dialogs.FileCreatedDialog
import com.tool.whatssave.viewcsvfile.ReadCsvFileActivity
import java.io.File

class ExportClickListener (private val adapter: CsvFileAdapter, private val csvModel: ExportFileItem) :
    View.OnClickListener {
    override fun onClick(v: View?) {

        if (csvModel.getFileName().endsWith(".vcf")){
            // On Android 11 (R) and later the folder sits inside the public Documents directory.
            // Earlier versions use the external storage root.
            val file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val path =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path+ "/WhatsSave/" + csvModel.fileName


                File(path)
            } else {
                val path = Environment.getExternalStorageDirectory().path+ "/WhatsSave/"+ csvModel.fileName


                File(path)
            }
            val fileCreatedDialog = FileCreatedDialog();
            // The cast needs the adapter's context to be an Activity, because the dialog is shown
            // on it.
            fileCreatedDialog.show(adapter.context as Activity, file.toString(), "Your File is Created");

        }else{
            // The file object is passed under the extra key "File", which the reading screen has
            // to use to find it.
            val intent = Intent(adapter.context, ReadCsvFileActivity::class.java)
            intent.putExtra("File",csvModel.getFile())
            adapter.context.startActivity(intent)
        }


    }
}
