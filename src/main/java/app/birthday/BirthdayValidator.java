/*
 * Static checks for birthday and memorial input. On failure each shows a toast explaining the
 * problem and returns false; otherwise it returns true without a toast. Duplicate checks ask
 * BirthdayAlarmScheduler.hasDuplicate, date checks test the day and compare against the end of
 * today, and text checks reject blank values and the 50-character limit.
 */
package app.birthday;

import android.content.Context;
import android.widget.Toast;

import com.taltedex.alarmcolck.R;

import java.util.Calendar;

import app.data.LunarConverter;
import app.model.BirthdayRecord;

public class BirthdayValidator {

    /**
     * A true result from hasDuplicate means a matching record exists; the toast is shown and false
     * is returned.
     */
    public static boolean isNotDuplicate(Context context, BirthdayRecord record) {

        BirthdayAlarmScheduler db = BirthdayAlarmScheduler.getInstance(context);
        boolean exist = db.hasDuplicate(record);
        if (exist) {
            Toast.makeText(context, R.string.birthday_duplicated_birthday, Toast.LENGTH_SHORT).show();
        }

        return !exist;
    }

    /**
     * Runs the same test as isNotDuplicate, but picks the message by record type.
     */
    public static boolean isUniqueBirthday(Context context, BirthdayRecord record) {

        BirthdayAlarmScheduler db = BirthdayAlarmScheduler.getInstance(context);
        boolean exist = db.hasDuplicate(record);

        if (exist) {
            // Memorials (type 1) get their own message; birthdays use the birthday one.
            if (record.getType() == 1) {
                Toast.makeText(context, "已存在相同纪念日和日期数据，请您重新输入", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.birthday_duplicated_birthday, Toast.LENGTH_SHORT).show();
            }
        }

        return !exist;
    }

    /**
     * Only day is tested: any day ≤ 0 fails, and year and month are not checked.
     */
    public static boolean isValidDay(Context context, int year, int month, int day) {

        boolean valid = true;

        if (day <= 0) {
            valid = false;
            Toast toast = Toast.makeText(context, R.string.birthday_select_birthday3, Toast.LENGTH_SHORT);
            toast.show();
        }
        return valid;
    }

    public static boolean isNotFuture(Context context, int year, int month, int day, boolean lunar, boolean leap) {

        // The cutoff is 23:59:59 today, so any date falling today still counts as not in the
        // future.
        Calendar rt = Calendar.getInstance();
        rt.set(Calendar.HOUR_OF_DAY, 23);
        rt.set(Calendar.MINUTE, 59);
        rt.set(Calendar.SECOND, 59);

        boolean valid = true;
        // A day ≤ 0 fails and shows the future-date toast rather than a separate one.
        if (day <= 0) {
            valid = false;
        } else {
            if (!lunar) {
                // Leap-month dates skip the comparison and count as valid, in both calendars.
                if (!leap) {
                    // 公历日期
                    Calendar c1 = Calendar.getInstance();
                    // The month is 0-based, as Calendar expects; for example, year 2099, month 0,
                    // day 1 lies after the cutoff and fails.
                    c1.set(year, month, day, 00, 00, 00);
                    valid = c1.before(rt);
                }
            } else {
                if (!leap) {
                    // 农历转换成公历再比较
                    int[] p = LunarConverter.lunarToSolar(year, month + 1, day);
                    Calendar c1 = Calendar.getInstance();
                    c1.set(p[0], p[1] - 1, p[2], 00, 00, 00);
                    valid = c1.before(rt);
                }
            }
        }

        if (!valid) {
            Toast toast = Toast.makeText(context, R.string.birthday_future_birthday_not_allowed, Toast.LENGTH_SHORT);
            toast.show();
        }
        return valid;
    }

    public static boolean isValidMemorialName(Context context, String title) {
        boolean ret = true;

        // Whitespace-only titles count as empty. The length limit applies to the untrimmed title,
        // so 50 characters pass and 51 fail.
        if (title == null || title.trim().equals("")) {
            ret = false;
            Toast toast = Toast.makeText(context, R.string.memorial_name_hint, Toast.LENGTH_SHORT);
            toast.show();
        } else if (title.length() > 50) {
            ret = false;
            Toast toast = Toast.makeText(context, R.string.memorial_max_name_lengh, Toast.LENGTH_SHORT);
            toast.show();
        }

        return ret;
    }

    /**
     * 判断生日名称是否合法
     */
    public static boolean isValidName(Context context, String name) {
        boolean ret = true;

        // Applies the same rules as isValidMemorialName, with birthday messages.
        if (name == null || name.trim().equals("")) {
            ret = false;
            Toast toast = Toast.makeText(context, R.string.birthday_input_name, Toast.LENGTH_SHORT);
            toast.show();
        } else if (name.length() > 50) {
            ret = false;
            Toast toast = Toast.makeText(context, R.string.birthday_max_name_lengh, Toast.LENGTH_SHORT);
            toast.show();
        }

        return ret;
    }

    public static boolean isTimeSet(Context context, String time) {
        boolean valid = true;
        // Only presence is checked; the time text's format is not parsed.
        if (time == null || time.trim().equals("")) {
            valid = false;
            Toast toast = Toast.makeText(context, R.string.birthday_input_time, Toast.LENGTH_SHORT);
            toast.show();
        }
        return valid;
    }
}
