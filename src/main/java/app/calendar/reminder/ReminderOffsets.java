/*
 * Gathers reminder offsets in minutes from ScheduleInfo rows, orders them ascending and turns one
 * offset into a Chinese label.
 */
package app.calendar.reminder;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReminderOffsets {

    public List<Integer> collectOffsets(List<ScheduleInfo> alarms) {
        List<Integer> offsets = new ArrayList<>();
        for (int index = 0; index < alarms.size(); index++) {
            ScheduleInfo alarm = alarms.get(index);
            // Null rows are skipped instead of failing.
            if (alarm != null) {
                offsets.add(alarm.getCount());
            }
        }
        Collections.sort(offsets);
        return offsets;
    }

    public String formatReminderLabel(int offset) {
        if (offset == 0) {
            return "正点提醒";
        }
        if (offset < 60) {
            return offset + "分钟前提醒";
        }
        // Hours and days use integer division: 90 gives 1 hour, 2000 gives 1 day.
        if (offset < 60 * 24) {
            return offset / 60 + "小时前提醒";
        }
        return offset / 60 / 24 + "天前提醒";
    }

    public void sortOffsets(List<Integer> offsets) {
        // Same ascending order that Collections.sort gives without a comparator.
        Collections.sort(offsets, new Comparator<Integer>() {
            @Override
            public int compare(Integer leftValue, Integer rightValue) {
                return leftValue.compareTo(rightValue);
            }
        });
    }
}
