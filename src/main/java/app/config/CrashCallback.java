/*
 * Reports whether crash handling is on and receives a crash's throwable and thread, returning a
 * boolean.
 */
package app.config;

public interface CrashCallback {
    boolean isCrashEnabled();
    boolean onCrash(Throwable throwable, Thread thread);
}
