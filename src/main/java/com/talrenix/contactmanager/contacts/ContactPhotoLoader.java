/*
 * Turns a stored contact URI into a bitmap; every failure path gives null instead of throwing.
 */
package com.talrenix.contactmanager.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/** Loads a contact's photo from its contact URI; null when there is none. */
public class ContactPhotoLoader {
    public Bitmap loadAvatar(Context context, String avatarUri) {
        // A null or empty URI returns before the content resolver is used.
        if (TextUtils.isEmpty(avatarUri)) {
            return null;
        }
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                Uri.parse(avatarUri))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // Read errors and runtime failures, such as a denied contacts permission, all become
            // null, so callers handle one outcome.
            return null;
        }
    }
}
