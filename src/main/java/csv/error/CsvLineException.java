/*
 * Checked IOException for CSV line errors, built from a message plus position details.
 */
package csv.error;

import java.io.IOException;

public class CsvLineException extends IOException {
    public CsvLineException(String message, long position, String line, int totalLines) {
        super(message);
    }
}
