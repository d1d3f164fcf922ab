/*
 * Counts down whole seconds on a Handler: start posts the count, and each message finishes at 0
 * or, when not paused, passes the value to onTick, decrements it and reposts itself a second
 * later. Pausing keeps messages running without ticking or decrementing; stop removes them.
 */
package app.alarm;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public abstract class CountdownTimer implements Countdown {

    private boolean paused;
    private long remaining;

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Long time = (Long) msg.obj;
            // Count 3: ticks 3, 2, 1 a second apart, then finish about three seconds after start.
            if (time == 0) {
                finish();
                return;
            }
            if (!CountdownTimer.this.paused) {
                CountdownTimer.this.onTick(time);
                time -= 1L;
            }
            Message message = this.obtainMessage();
            message.obj = time;
            this.sendMessageDelayed(message,1000l);
        }
    };

    public CountdownTimer(long countdown) {
        remaining = countdown;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void start() {
        paused = false;
        handler.removeCallbacksAndMessages(null);
        Message message = handler.obtainMessage();
        // remaining is only set by the constructor, so every start begins from the original count.
        message.obj = remaining;
        handler.sendMessage(message);
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
