/*
 * A callback that receives the contact object just taken out of the adapter's list.
 */
package com.talrenix.contactmanager.ui;

import com.talrenix.contactmanager.db.ContactModel;

interface OnItemRemoveListener {
   void onItemRemoved(ContactModel contact);
}
