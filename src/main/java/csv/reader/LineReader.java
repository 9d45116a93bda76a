package csv.reader;

import java.io.BufferedReader;
import java.io.IOException;

public class LineReader {
    private final BufferedReader reader; // The underlying BufferedReader
    private final boolean charByChar; // If true, reads character by character; otherwise, reads line by line

    // Constructor
    public LineReader(BufferedReader reader, boolean charByChar) {
        this.reader = reader;
        this.charByChar = charByChar;
    }

    // Private method to read lines character by character
    private String readCharByChar() throws IOException {
        StringBuilder lineBuilder = new StringBuilder(1024); // Initial buffer size of 1024
        int currentChar;

        // Read characters one by one until EOF (-1) or a newline character is encountered
        while ((currentChar = reader.read()) > -1 && currentChar != '\n') {
            lineBuilder.append((char) currentChar); // Append the read character to the builder
        }

        // Return null only at the end of the stream; a blank line is an empty string
        if (currentChar == -1 && lineBuilder.length() == 0) {
            return null;
        }
        // Drop the carriage return of a Windows line ending, as readLine() does
        int length = lineBuilder.length();
        if (length > 0 && lineBuilder.charAt(length - 1) == '\r') {
            lineBuilder.setLength(length - 1);
        }
        return lineBuilder.toString();
    }

    // Public method to read the next line
    public String readNextLine() throws IOException {
        // Depending on the charByChar flag, use either character-by-character reading or readLine()
        return charByChar ? readCharByChar() : reader.readLine();
    }
}
