/*
 * Builds an AlertDialog around an EditText that is prefilled with the stored DEFAULT_NAME
 * preference, or "New Number" when none is stored. It writes the preference and updates nameView
 * only when SAVE is pressed with some text; CANCEL changes nothing.
 */
package com.tool.whatssave;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrenix.contactmanager.contacts.Preferences;

/**
 * The "default name" dialog of the first-run country-code sheet: the name new numbers are saved
 * under. SAVE stores it and shows it in the given TextView; an empty name is refused.
 */
public final class DefaultNameSaver {
    private DefaultNameSaver() {
    }

    public static void saveDefaultName(final Activity activity, final TextView nameView) {
        // The field is created per call, so each dialog starts from the stored value and not from
        // a name typed earlier.
        final EditText nameEd = new EditText(activity);
        nameEd.setText(Preferences.getString(activity, Preferences.ContactField.DEFAULT_NAME.name(), "New Number"));
        new AlertDialog.Builder(activity)
                .setTitle("Set New Name")
                .setMessage("\nNew number will be saved as:")
                .setView(nameEd)
                .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an empty field is refused; a name of spaces passes and is stored as
                        // typed.
                        if (TextUtils.isEmpty(nameEd.getText())) {
                            // The dialog closes after SAVE even here, so the user has to open it
                            // again to enter a name.
                            Toast.makeText(activity, "Please enter a name", Toast.LENGTH_SHORT).show();
                        } else {
                            Preferences.putString(activity, Preferences.ContactField.DEFAULT_NAME.name(),
                                    nameEd.getText().toString());
                            nameView.setText(nameEd.getText().toString());
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }
}
