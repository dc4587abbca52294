/*
 * Dialog that plays one audio file, with a play/pause button and a seek bar. The path must be set
 * through setFilePhat before showing and is kept across recreation. onCreateDialog prepares the
 * player synchronously. changeseekbar then moves the bar once a second while playing, and user
 * drags seek the player. onDestroyView stops the polling and releases the player, so Cancel only
 * needs to stop playback.
 */
package com.lormevio.remind_me.models;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.lormevio.remind_me.R;

import java.io.File;
import java.io.IOException;

public class Dialog_player extends AppCompatDialogFragment {

    MediaPlayer mediaPlayer;

    SeekBar seekBar;

    Handler handler;
    Runnable runnable;

    private String filePhat;
    private ImageButton button;


    public String getFilePhat() {
        return filePhat;
    }

    public void setFilePhat(String filePhat) {
        this.filePhat = filePhat;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the system recreates the fragment, e.g. on rotation, the path comes back saved.
        if (savedInstanceState != null) filePhat = savedInstanceState.getString("filePhat");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_dialog_player, null);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar2);
        handler = new Handler();

        // A player is created even when the file is missing; it then stays unprepared.
        mediaPlayer = new MediaPlayer();
        File file = new File(filePhat);
        if (file.exists()) {
            try {
                mediaPlayer.setDataSource(filePhat);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        button = (ImageButton) view.findViewById(R.id.imageButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon always shows the action of the next tap: play while paused, pause while
                // playing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    button.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    mediaPlayer.start();
                    button.setImageResource(android.R.drawable.ic_media_pause);
                    // Polling stops itself when playback pauses, so it has to be restarted on
                    // every resume.
                    changeseekbar();
                }
            }
        });


        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Max is the duration in milliseconds, so bar progress is a position that seekTo
                // takes directly.
                seekBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.start();
                changeseekbar();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // changeseekbar's own setProgress calls arrive with fromUser false; without this
                // check each update would seek the player.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        builder.setView(view)
                .setCancelable(false)
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only stops playback; the player is released later in onDestroyView.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    }
                });

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePhat", filePhat);
    }

    /**
     * Ends the seek bar updates and frees the player when the dialog goes, by Cancel or with its
     * screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(runnable);
        mediaPlayer.release();
    }

    /**
     * Replaces mediaPlayer with a new one prepared from filePhat; the previous instance is not
     * released here.
     */
    public void init() {
        mediaPlayer = new MediaPlayer();
        File file = new File(filePhat);
        if (file.exists()) {
            try {
                mediaPlayer.setDataSource(filePhat);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call shows the current position and, only while playing, schedules itself again 1000 ms
     * later. runnable always holds the latest pending callback, which onDestroyView removes.
     */
    private void changeseekbar() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());

        if (mediaPlayer.isPlaying()) {

            runnable = new Runnable() {
                @Override
                public void run() {
                    changeseekbar();
                }
            };

            handler.postDelayed(runnable, 1000);
        }
    }
}
