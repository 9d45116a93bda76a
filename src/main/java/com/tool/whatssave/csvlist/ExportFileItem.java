/*
 * Holder for one row of the export list: file name, display name, details text and the File of a
 * real entry. viewType defaults to 0; ExportFragment sets it to 1 on a single shared filler item
 * that has no file.
 */
package com.tool.whatssave.csvlist;

import java.io.File;

public class ExportFileItem {
    String fileName;
    String details;
    String displayName;
    int viewType = 0;
    File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDetails() {
        return details;
    }

    public ExportFileItem() {
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setViewType(int type) {
        viewType = type;
    }


}
