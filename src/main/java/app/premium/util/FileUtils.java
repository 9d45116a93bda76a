package app.premium.util;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the file; true when it is gone. */
    public static boolean deleteFile(File file, Context context) {
        return file.delete() || !file.exists();
    }
}
