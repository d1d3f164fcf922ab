/*
 * Reads the ids of missed schedules from MissedAlarmStore, fetches the matching schedules from
 * ScheduleProvider and hands them to a LoadCallback. loadMissed does the lookup on an IO thread.
 * The callback is then invoked once on the main thread, with the list or with null. clearMissed
 * only empties the store and does not touch loading.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import android.content.Context;

import app.prefs.MissedAlarmStore;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ScheduleMissedLoader {

    private Context context;
    LoadCallback callback;

    public ScheduleMissedLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Uses the context passed in, not the one the loader holds.
     */
    public void clearMissed(Context context) {
        MissedAlarmStore missedEventStore = new MissedAlarmStore(context);
        missedEventStore.clear();
    }

    public void loadMissed() {

        // Loads the missed schedules on an IO thread and reports them on the main thread
        Observable.create(new ObservableOnSubscribe<List<Schedule>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Schedule>> emitter) throws Exception {
                MissedAlarmStore missedAlarmStore = new MissedAlarmStore(context);
                List<Long> scheduleIds = missedAlarmStore.getScheduleIds();
                // Missing ids or schedules are signalled as errors, so the callback gets null
                // rather than an empty list. Exceptions thrown by the store or the provider take
                // the same path.
                if (scheduleIds == null || scheduleIds.size() == 0) {
                    emitter.onError(new Throwable("no data"));
                    return;
                }
                ScheduleProvider provider = new ScheduleProvider(context);
                List<Schedule> schedules = provider.getSchedulesByIds(scheduleIds);
                if (schedules == null || schedules.size() == 0) {
                    emitter.onError(new Throwable("no data"));
                    return;
                }
                emitter.onNext(schedules);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Schedule>>() {
                    @Override
                    public void accept(List<Schedule> schedules) throws Exception {
                        callback.onSchedulesLoaded(schedules);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onSchedulesLoaded(null);
                    }
                });


    }

    /**
     * Receives the loaded schedules, or null when loading failed or found nothing.
     */
    public interface LoadCallback {
        void onSchedulesLoaded(List<Schedule> schedules);
    }

}
