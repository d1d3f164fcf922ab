package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import android.content.Context;

import app.prefs.MissedAlarmStore;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import h7.a0_2;
import h7.y_2;
import h7.z_2;

import o7.g_2;

import java.util.List;

/**
 * Reads the stored missed schedule IDs and resolves them to schedules for the callback.
 */
public class ScheduleMissedLoader {

    private Context context;
    LoadCallback callback;

    public ScheduleMissedLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Uses the context passed in, not the one held by the loader.
     */
    public void clearMissed(Context context) {
        MissedAlarmStore missedEventStore = new MissedAlarmStore(context);
        missedEventStore.clear();
    }

    public void loadMissed() {

        // Loads the missed schedules on an IO thread and reports them on the main thread
        y_2.b1(new a0_2<List<Schedule>>() {
            @Override
            public void a(z_2<List<Schedule>> emitter) throws Exception {
                MissedAlarmStore missedAlarmStore = new MissedAlarmStore(context);
                List<Long> scheduleIds = missedAlarmStore.getScheduleIds();
                // An empty store and IDs with no matching schedules both take the error path. In
                // either case the callback sees null, just as for a failure.
                if (scheduleIds == null || scheduleIds.size() == 0) {
                    emitter.a(new Throwable("no data"));
                    return;
                }
                ScheduleProvider provider = new ScheduleProvider(context);
                List<Schedule> schedules = provider.getSchedulesByIds(scheduleIds);
                if (schedules == null || schedules.size() == 0) {
                    emitter.a(new Throwable("no data"));
                    return;
                }
                emitter.g(schedules);
                emitter.b();
            }
        })
                .p5(j8.a.c())
                .H3(k7.a.b())
                .l5(new g_2<List<Schedule>>() {
                    @Override
                    public void accept(List<Schedule> schedules) throws Exception {
                        callback.onSchedulesLoaded(schedules);
                    }
                }, new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error, including no data, is reported as null; the presenter treats
                        // that as nothing to show.
                        callback.onSchedulesLoaded(null);
                    }
                });


    }

    public interface LoadCallback {
        void onSchedulesLoaded(List<Schedule> schedules);
    }

}
