package calendarutil;

/**
 * Shortens names for list rows.
 */
public class TextTrimmer {

    /**
     * text cut to maxLength characters, with "…" when something was cut
     */
    public static String trimTo(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "…";
    }
}
