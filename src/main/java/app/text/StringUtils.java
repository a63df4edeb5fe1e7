/*
 * Joins two texts by plain concatenation, so a null part reads "null".
 */
package app.text;

/** Joins two texts. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
