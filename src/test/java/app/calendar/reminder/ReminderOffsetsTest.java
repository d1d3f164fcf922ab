package app.calendar.reminder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReminderOffsetsTest {

    @Test
    public void labelsTruncateToTheLargestWholeUnit() {
        ReminderOffsets offsets = new ReminderOffsets();
        assertEquals("正点提醒", offsets.formatReminderLabel(0));
        assertEquals("59分钟前提醒", offsets.formatReminderLabel(59));
        assertEquals("1小时前提醒", offsets.formatReminderLabel(90));
        assertEquals("1天前提醒", offsets.formatReminderLabel(1500));
    }
}
