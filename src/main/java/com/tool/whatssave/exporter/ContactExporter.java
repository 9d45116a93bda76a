package com.tool.whatssave.exporter;

import android.app.Activity;
import android.text.TextUtils;

import com.talrenix.contactmanager.VcfExporter;
import com.talrenix.contactmanager.db.ContactModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the contacts of one messaging app and exports them as a VCF file in the WhatsSave folder.
 */
public final class ContactExporter {
    public static final ContactExporter instance = new ContactExporter();

    private ContactExporter() {
    }

    /** The contacts whose package name holds the given one, ignoring case ("com.whatsapp" also keeps WA Business). */
    public List<ContactModel> filterByPackage(String packageName, ArrayList<ContactModel> contacts) {
        List<ContactModel> found = new ArrayList<>();
        for (ContactModel contact : contacts) {
            if (!TextUtils.isEmpty(contact.getPackageName())
                    && contact.getPackageName().toLowerCase(Locale.getDefault()).contains(packageName.toLowerCase(Locale.getDefault()))) {
                found.add(contact);
            }
        }
        return found;
    }

    public void exportContacts(Activity activity, ArrayList<ContactModel> contacts) {
        new VcfExporter().exportContacts(activity, contacts);
    }
}
