/*
 * Reads a UTF-8 stream into a string map, leaving the parsing of each line to the given parser.
 * Errors are logged rather than thrown, so callers always get a map, which may be partial or
 * empty.
 */
package app.properties;

import android.util.Pair;

import app.listeners.ClickListenerA0;
import app.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class KeyValueFileReader {
    // Reads the stream line by line; each line the parser turns into a pair becomes a map entry.
    public static HashMap readKeyValue(FileInputStream fileInputStream, ClickListenerA0 lineParser) {
        HashMap hashMap = new HashMap();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // A null pair skips the line. When two lines parse to the same key, the later
                // value replaces the earlier one.
                Pair pair = lineParser.parseLine(line);
                if (pair != null) {
                    hashMap.put((String) pair.first, (String) pair.second);
                }
            }
        } catch (Exception e) {
            CommonUtils.logEnvCheckError(e.toString());
        } finally {
            // The null check covers a failure while building the reader. Closing the buffered
            // reader also closes the wrapped stream, and close errors are only logged.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    CommonUtils.logEnvCheckError(e.toString());
                }
            }
        }
        return hashMap;
    }
}
