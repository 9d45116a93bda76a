/*
 * Serves as the RxJava completion action for a VCF export. It rebuilds the expected path of the
 * file named at construction, shows a FileCreatedDialog with that path and a fixed message, and
 * then closes the loading dialog. The path is only computed here; it is not checked against the
 * disk.
 */
package com.talrenix.contactmanager;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.torletor.basetools.util.LoadingDialog;

import core.ui.common.dialogs.FileCreatedDialog;

import io.reactivex.functions.Action;

import java.io.File;

final class VcfCreatedNotifier implements Action {
    final String fileName;
    final Activity activity;

    VcfCreatedNotifier(String name, Activity hostActivity) {
        this.fileName = name;
        this.activity = hostActivity;
    }

    @Override
    public final void run() {
        File vcfFile;
        // API level R and later resolve the path under the public Documents folder, and earlier
        // levels under the storage root. Both add the same fixed subfolder and the .vcf extension.
        if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT) {
            File documentsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            String filePath=documentsDirectory.getPath() + "/WhatsSave/" + this.fileName + ".vcf";
            vcfFile = new File(filePath);
        } else {
            String filePath = Environment.getExternalStorageDirectory().toString() + "/WhatsSave/" + this.fileName + ".vcf";
            vcfFile = new File(filePath);
        }
        FileCreatedDialog fileCreatedDialog = new FileCreatedDialog();
        fileCreatedDialog.show(this.activity, vcfFile.toString(), "Your VCF file is created");
        LoadingDialog.dismiss();
    }
}
