/*
 * Holds the key for the result extra that carries the chosen contacts.
 */
package com.talrenix.contactmanager.intent;

public enum ResultExtra {
    SELECTED_CONTACTS
}
