/*
 * Names the alarm table and its columns: CREATED holds the trigger time, MODIFIED the handler
 * class name, and CONTENT the extra string.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.provider.BaseColumns;

public class AlarmContract {

    public static abstract class AlarmColumns implements BaseColumns {
        public static final String TABLE_NAME = "alarm";
        public static final String CREATED = "created";
        public static final String MODIFIED = "modified";
        public static final String CONTENT = "content";
    }

}
