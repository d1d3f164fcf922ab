/*
 * Start, stop, pause and resume controls plus per-second tick and finish callbacks.
 */
package app.alarm;

interface Countdown {

    void pause();

    void resume();

    void start();

    void stop();

    void onTick(long seconds);

    void finish();
}
