/*
 * Counts started activities across the app with one counter, fed by the lifecycle callbacks that
 * init registers. A start that lifts the count from zero calls onForeground on every listener, and
 * a stop that brings it back to zero calls onBackground. getInstance returns null until init has
 * run, and only the first init registers.
 */
package com.teltenex.accounts.entities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the first activity of the app starts (foreground) and when the last one
 * stops (background).
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private static ForegroundTracker instance;
    /**
     * Copy-on-write, so a listener may add another listener while being notified without breaking
     * the loop.
     */
    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts minus stops since registration. For example, A starts (1, foreground), B starts (2),
     * A stops (1), B stops (0, background).
     */
    private int startedCount;

    public static void init(Application application) {
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static ForegroundTracker getInstance() {
        return instance;
    }

    /**
     * A listener added while the app is already in the foreground hears nothing until the next
     * change.
     */
    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The positive check stops a stop with no counted start, such as one for an activity
        // started before init, from driving the count negative.
        if (startedCount > 0 && --startedCount == 0) {
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
