/*
 * Holds one key constant, SELECTED_CONTACTS_COUNT, and nothing else.
 */
package com.talrenix.contactmanager.constants;

public enum ExtraKey {
    SELECTED_CONTACTS_COUNT
}
