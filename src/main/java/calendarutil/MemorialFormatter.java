package calendarutil;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * Texts of memorial days; the year counts come from DateFormatter.getAgeToday/getAgeAtNext.
 */
public class MemorialFormatter {

    /**
     * "3周年", or "纪念日" when no whole year has passed or the year is not known
     */
    public static String getDayText(Context context, int years) {
        if (years > 0 && years != Integer.MIN_VALUE) {
            return years + "周年";
        }
        return "纪念日";
    }

    public static String getAfterText(Context context, int years) {
        return getDayText(context, years);
    }

    /**
     * "今天是3周年纪念日"
     */
    public static SpannableStringBuilder formatAnniversaryToday(Context context, int years) {
        if (years > 0 && years != Integer.MIN_VALUE) {
            return new SpannableStringBuilder("今天是" + years + "周年纪念日");
        }
        return new SpannableStringBuilder("今天是纪念日");
    }

    /**
     * "距离3周年纪念日还有12天"
     */
    public static SpannableStringBuilder formatAnniversaryCountdown(Context context, int years, int days) {
        if (years > 0 && years != Integer.MIN_VALUE) {
            return new SpannableStringBuilder("距离" + years + "周年纪念日还有" + days + "天");
        }
        return new SpannableStringBuilder("距离纪念日还有" + days + "天");
    }
}
