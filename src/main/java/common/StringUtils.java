/*
 * Null-tolerant emptiness checks for any CharSequence.
 */
package common;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(CharSequence str) {
        // Whitespace-only text counts as blank; trim removes every character up to U+0020.
        return str == null || str.toString().trim().length() == 0;
    }
}
