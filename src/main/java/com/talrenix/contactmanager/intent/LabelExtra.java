package com.talrenix.contactmanager.intent;

/** Intent and bundle keys for contacts and labels. */
public enum LabelExtra {
    CONTACT_DETAIL,
    SELECTED_LABELS,
    REQUEST_NEW_SELECTION
}
