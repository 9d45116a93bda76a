/*
 * Writes contacts as vCard 3.0 text and runs an export in the background behind a loading dialog.
 * exportContacts makes a short random tag, runs VcfExportTask on an io thread, and reports success
 * to VcfCreatedNotifier or failure to ExportErrorHandler on the main thread.
 */
package com.talrenix.contactmanager

import android.app.Activity
import com.torletor.basetools.util.LoadingDialog
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.talrenix.contactmanager.db.ContactModel
import java.io.FileWriter
import java.util.ArrayList
import java.util.UUID

class VcfExporter {
    fun writeVcards(writer: FileWriter, list: ArrayList<ContactModel>) {
        for((i, it) in list.withIndex()) {
            writer.write("BEGIN:VCARD\n")
            writer.write("VERSION:3.0\n")
            // Each name gets its list index as a suffix, so "Ann" at index 2 becomes "Ann_2" in
            // both N and FN.
            writer.write("N:" + it.name + "_${i}" + ";;;\n")
            writer.write("FN:${it.name}" + "_${i}"+"\n")
            writer.write("TEL;TYPE=CELL:${it.number}" + "\n")
            // The same number is written twice, the second time marked as preferred.
            writer.write("TEL;TYPE=CELL;TYPE=PREF:${it.number}" + "\n")
            writer.write("END:VCARD\n")
        }

        // The writer passed in is closed here, so the caller cannot write to it afterwards.
        writer.close()
    }

    fun exportContacts(mActivity: Activity, newContactModelList: ArrayList<ContactModel>
    ) {

        LoadingDialog.show(
                mActivity, "Exporting... Please wait"
        )

        // The first six characters of a random UUID, given to both the task and the notifier so
        // they share the same tag.
        val vcfHashText: String = UUID.randomUUID().toString().substring(startIndex = 0, endIndex = 6)

        Completable.fromCallable(
                VcfExportTask(
                        this,
                "/WhatsSave", vcfHashText, newContactModelList
                )
        ).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                VcfCreatedNotifier(
                        vcfHashText, mActivity
                ), ExportErrorHandler(
                mActivity
        )
        )
    }

}
