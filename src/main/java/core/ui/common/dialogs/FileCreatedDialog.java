package core.ui.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user that a file was made and where it is.
 */
public class FileCreatedDialog {
    public void show(Activity activity, String path, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(message)
                .setMessage(path)
                .setPositiveButton("OK", null)
                .show();
    }
}
