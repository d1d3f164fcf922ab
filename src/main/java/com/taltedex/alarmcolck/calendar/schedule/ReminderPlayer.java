/*
 * Plays a schedule reminder as one pass of a vibration pattern plus a looping ringtone from the
 * saved ring path, and stops both on request or when audio focus is lost. start stores the context
 * and fetches the vibrator and audio services, which startAlarm, stopAlarm and the focus handler
 * then share through fields. Focus changes reach the listener, are posted to the handler, and
 * there pause, stop or restart playback according to the playing and active flags. stopAlarm can
 * be called before start, because each service it touches is null-checked.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import app.prefs.AlarmPreferences;

import common.StringUtils;

import java.io.File;

/**
 * 播放日程提醒铃声并振动
 */
public class ReminderPlayer {

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * Ringtone length in milliseconds as MediaPlayer reports it; set to 0 when loading or starting
     * the sound throws.
     */
    int duration;

    private AudioManager audioManager = null;
    private final int focusMessage = 2;
    /**
     * False while playback is paused for a transient focus loss; a later focus gain with playing
     * still true restarts the sound.
     */
    private boolean active = true;
    /**
     * True once a ringtone has been set up in startAlarm, whether or not it actually started;
     * stopAlarm uses it to decide whether to release the player.
     */
    private boolean playing = false;
    private Context context;

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int state) {
            // Posts the change to the handler, so it is handled on the thread whose looper the
            // handler took, the one that constructed this object.
            handler.obtainMessage(focusMessage, state, 0).sendToTarget();
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == focusMessage) {
                int focusChange = msg.arg1;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Regaining focus after a transient pause restarts from scratch:
                        // startAlarm stops, requests focus again and vibrates again.
                        if (playing && !active) {
                            startAlarm(context);
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (playing && mediaPlayer != null) {
                            stopAlarm();
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (playing && mediaPlayer != null) {
                            mediaPlayer.pause();
                            active = false;
                        }
                        break;

                }
            }
        }
    };

    private void startAlarm(Context context) {

        // Stops any earlier sound and vibration, then requests transient focus on the alarm
        // stream before the new start.
        stopAlarm();
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // Pattern: wait 100 ms, vibrate 250, pause 100, vibrate 500; repeat index -1 plays it
        // once.
        vibrator.vibrate(new long[]{100, 250, 100, 500}, -1);

        AlarmPreferences alarmPreferences = new AlarmPreferences(context);
        String ringPath = alarmPreferences.getRingPath();


        // An empty path or the "静音" value skips sound, so playing stays false and only the
        // vibration runs.
        if (!StringUtils.isEmpty(ringPath) && !ringPath.equals("静音")) {

            Uri alarmSound = Uri.fromFile(new File(ringPath));

            if (alarmSound == null || alarmSound.toString().equals("file:///")) {
                alarmSound = RingtoneManager.getActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_ALARM);
            }

            mediaPlayer = new MediaPlayer();
            // On a playback error the player frees itself and clears the field, so stopAlarm later
            // skips it.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.stop();
                    mp.release();
                    mediaPlayer = null;
                    return true;
                }
            });


            try {

                mediaPlayer.setDataSource(this.context, alarmSound);
                startPlayback(mediaPlayer);
                duration = mediaPlayer.getDuration();
            } catch (Exception ignored) {
                duration = 0;
                try {
                    mediaPlayer.reset();
                } catch (Exception e) {
                }
            }
            // Set even when loading failed, so stopAlarm still runs its release path on the reset
            // player.
            playing = true;
        }
    }

    private void startPlayback(MediaPlayer mediaPlayer) throws java.io.IOException, IllegalArgumentException, IllegalStateException {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A muted notification stream means the player is never prepared or started; otherwise the
        // sound plays on the notification stream and loops until stopped.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
    }

    /**
     * 返回铃声时长
     */
    public int getDuration() {
        return duration;
    }


    public void start(Context context) {
        this.context = context;

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        startAlarm(context);


    }

    public void stopAlarm() {

        // The player is released only when a sound was set up; vibration and focus below are
        // cleared regardless, which also ends a silent reminder's vibration.
        if (playing) {
            playing = false;

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

        }

        if (vibrator != null) {
            vibrator.cancel();
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

}
