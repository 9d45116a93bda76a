package com.talrenix.contactmanager.db

/** A contact picked in the selection screen, by its contact id. */
data class SelectedContact(val contactId: Int)
