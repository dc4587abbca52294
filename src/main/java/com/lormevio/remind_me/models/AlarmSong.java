/*
 * Sounds an alarm by running a repeating vibration loop and a looping tone at the same time, all
 * through static state. Callers set con and vibrator before startAlarm. startAlarm loads Settings
 * from con and starts the vibration loop. It then optionally maxes the music volume and plays the
 * chosen tone. Each VibratePattern task vibrates once, and its onPostExecute schedules startTask
 * again after the pattern's length. This repeats until cancelAlarm cancels the task that task
 * holds, stops the player and stops the vibrator.
 */
package com.lormevio.remind_me.models;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;

public class AlarmSong {
    public static VibratePattern task;
    public static Context con;
    public static MyTaskParams params;
    private static MediaPlayer mPlayer;
    public static Vibrator vibrator;


    public static void startTask() {
        // Dot 300 ms, dash 1000 ms, gap 600 ms, passed to onVibrate by the background task.
        params = new MyTaskParams(300, 1000, 600);
        task = new VibratePattern();
        task.execute(params);
    }


    //onVibrate() plays one dot-dash-dot-dot pattern and returns its total length in ms
    public static Integer onVibrate(Integer dotVal, Integer dashVal, Integer gapVal) {
        long[] pattern = {
                0, // Start immediately
                dotVal, gapVal, dashVal, gapVal,
                dotVal, gapVal, dotVal
        };
        // A repeat index of -1 plays the pattern once; the repetition comes from the task loop
        // instead.
        vibrator.vibrate(pattern, -1);
        // The sum adds a trailing gap after the last dot that the pattern itself lacks, which
        // leaves a pause between repeats. With 300/1000/600 the pattern lasts 3700 ms but 4300 is
        // returned, so there is a 600 ms pause.
        return (dotVal + gapVal) + (dashVal + gapVal) + (dotVal + gapVal) + (dotVal + gapVal);
    }


    private static class MyTaskParams {
        int dot;
        int dash;
        int gap;

        MyTaskParams(int dot, int dash, int gap) {
            this.dot = dot;
            this.dash = dash;
            this.gap = gap;
        }
    }

    public static class VibratePattern extends AsyncTask<MyTaskParams, Void, Integer> {


        @Override
        protected Integer doInBackground(MyTaskParams... params) {
            return onVibrate(params[0].dot, params[0].dash, params[0].gap);
        }

        //this gets called after the calculations completed in the doInBackground()
        @Override
        protected void onPostExecute(Integer result) {

            // onPostExecute runs on the main thread, so this Handler posts the next round to the
            // main looper after the returned pattern length.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            // task still refers to this task until startTask replaces it, so a
                            // cancelAlarm during the delay is seen here and stops the loop.
                            if (!isCancelled()) {
                                startTask();
                            } else {
                                vibrator.cancel();
                            }
                        }
                    },
                    result);

        }
    }

    /**
     * Throws NullPointerException if startAlarm has never run, because mPlayer and task are still
     * null.
     */
    public static void cancelAlarm() {
        mPlayer.stop();
        task.cancel(true);
        vibrator.cancel();
    }

    public static void startAlarm() {
        Settings.init(con);

        startTask();

        // MediaPlayer plays on the music stream by default, so that is the stream raised to its
        // maximum.
        if (Settings.getVolumeMax()) {
            AudioManager audioManager = (AudioManager) con.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);
        }

        // Frees the previous alarm's player, which cancelAlarm only stopped.
        if (mPlayer != null) mPlayer.release();
        // The tone is a raw resource id read from Settings, not a file path.
        mPlayer = MediaPlayer.create(con, Settings.getFilePath());
        mPlayer.setLooping(true);
        mPlayer.start();
    }


}
