/*
 * Callback given the position of a row just removed from the export list.
 */
package com.tool.whatssave.csvlist;

public interface VisibilityCallback {
    void onVisibilityChange(int position);
}
