/*
 * Finds a schedule by its numeric id, falling back to its uuid, and opens the preview screen for
 * it. The repeat start time and click time are passed to that screen as intent extras.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.content.Intent;

import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import common.StringUtils;

public class ScheduleLauncher {

    public static final int REQUEST_CODE = 123;

    public interface Callback {
        void invoke(Object... args);
    }

    private static void openPreview(Context context, Schedule s, long repeatStartTime, long now) {
        startPreviewActivity(context, s.getId(), repeatStartTime, now);
    }

    /**
     * If the id finds nothing, the uuid is tried only when it is non-empty. If neither finds a
     * schedule, nothing is opened and no error is raised.
     */
    public static void openSchedule(Context context, long id, String uuid, long repeatStartTime, long now) {
        ScheduleProvider sp = new ScheduleProvider(context);
        Schedule s = sp.getSchedule(id);
        if (s == null && !StringUtils.isEmpty(uuid)) {
            s = sp.getScheduleByUuid(uuid);
        }
        if (s != null) {
            openPreview(context, s, repeatStartTime, now);
        }
    }

    /**
     * The extra keys written here are the contract with SchedulePreviewActivity, so renaming one
     * means changing it on the reading side too.
     */
    private static void startPreviewActivity(Context context, long id, long repeatStartTime, long now) {

        Intent intent = new Intent(context, SchedulePreviewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("REPEAT_START_TIME", repeatStartTime);
        intent.putExtra("EXTRA_CLICK_TIME", now);
        context.startActivity(intent);

    }

}
