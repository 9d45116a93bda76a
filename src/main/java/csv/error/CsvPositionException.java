/*
 * Checked IOException for a CSV error, created with a message, position and line.
 */
package csv.error;

import java.io.IOException;

public class CsvPositionException  extends IOException {
    public CsvPositionException(String message, long position, String line) {
        super(message);
    }
}
