/*
 * Holder with a private constructor; its one method returns the adapter's log tag.
 */
package com.tool.whatssave.csvlist;

public final class ExportHelper {

    private ExportHelper() {

    }

    public String getLogTag() {
        return CsvFileAdapter.Companion.getTag();
    }
}
