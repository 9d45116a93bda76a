/*
 * Single-method callback that reports an item's int position.
 */
package com.talrenix.contactmanager.ChatContatct;

public interface ItemPositionListener {
    void onPosition(int position);
}
