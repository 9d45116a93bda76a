/*
 * Tests csv.reader.LineReader over a BufferedReader with its boolean flag off and on. Both modes
 * must give the same lines and then null at the end. The second test covers the flag-on mode with
 * a blank line and CRLF endings.
 */
package csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import csv.reader.LineReader;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.StringReader;

public class LineReaderTest {
    private LineReader reader(String text, boolean charByChar) {
        return new LineReader(new BufferedReader(new StringReader(text)), charByChar);
    }

    @Test
    public void readsLinesInBothModes() throws Exception {
        for (boolean charByChar : new boolean[]{false, true}) {
            LineReader lines = reader("+911234,Ann\n+449876,Bob", charByChar);
            assertEquals("+911234,Ann", lines.readNextLine());
            assertEquals("+449876,Bob", lines.readNextLine());
            assertNull(lines.readNextLine());
        }
    }

    @Test
    public void charByCharKeepsLinesAfterABlankOneAndDropsWindowsLineEnds() throws Exception {
        // "\r\n\n" gives the first line, then an empty one, then the next. The trailing "\r\n"
        // adds no empty line, so the fourth read is null.
        LineReader lines = reader("+911234,Ann\r\n\n+449876,Bob\r\n", true);
        assertEquals("+911234,Ann", lines.readNextLine());
        assertEquals("", lines.readNextLine());
        assertEquals("+449876,Bob", lines.readNextLine());
        assertNull(lines.readNextLine());
    }
}
