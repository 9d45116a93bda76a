/*
 * Writes contacts to a .vcf file as a Callable. call runs writeVcfFile, which picks a base
 * directory by Android version and creates the folder if it is missing. It then opens a FileWriter
 * on folder/fileName.vcf and passes it, together with the contact list, to
 * VcfExporter.writeVcards. Any IOException from these steps propagates out of call, and a
 * successful run returns Unit.INSTANCE.
 */
package com.talrenix.contactmanager;

import android.os.Build;
import android.os.Environment;

import kotlin.Unit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

final class VcfExportTask implements Callable<Object> {

final VcfExporter exporter;
    final String folderName;
    final String fileName;
    final ArrayList contacts;
    VcfExportTask(VcfExporter vcfExporter, String folder, String file, ArrayList list) {
        this.exporter = vcfExporter;
        this.folderName = folder;
        this.fileName = file;
        this.contacts = list;
    }

    public final void writeVcfFile() throws IOException {
        File baseLocation;
        String completeFilePath;
        // Android 11+ writes into the public Documents folder instead of the storage root
        if (Build.VERSION_CODES.R > Build.VERSION.SDK_INT) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            // folderName is appended with no separator, so it has to start with a slash. For
            // example, base /sdcard with folder /Export gives /sdcard/Export.
            completeFilePath = externalStorageDirectory.getPath() + folderName;
            baseLocation = new File(completeFilePath);
        } else {
            File documentsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            completeFilePath = documentsDirectory.getPath() + folderName;
            baseLocation = new File(completeFilePath);
        }
        if (!baseLocation.exists()) {
            // mkdir creates only the last directory level, so the directory above it has to exist
            // already.
            baseLocation.mkdir();
        }

        completeFilePath=baseLocation + "/" + fileName + ".vcf";
        FileWriter vcfWriter = new FileWriter(completeFilePath);
        // The writer is opened here and handed on; the actual VCF content is produced inside
        // writeVcards.
        this.exporter.writeVcards(vcfWriter, this.contacts);

    }


    @Override
    public Object call() throws IOException {

        writeVcfFile();
        return Unit.INSTANCE;
    }
}
