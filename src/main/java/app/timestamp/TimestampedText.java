/*
 * Pairs text with the wall-clock milliseconds at which of() created it; both fields stay public
 * and writable.
 */
package app.timestamp;

public class TimestampedText {
    public String text;
    public long timestampMillis;

    public static TimestampedText of(String text) {
        TimestampedText result = new TimestampedText();
        result.text = text;
        result.timestampMillis = System.currentTimeMillis();
        return result;
    }
}
