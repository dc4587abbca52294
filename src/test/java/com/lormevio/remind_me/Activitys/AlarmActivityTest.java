/*
 * Tests the alarm path from AlarmReceiver through AlarmActivity. The receiver forwards its extras
 * to the screen, and the daily "AlarmReceiver" alarm sets itself for 8:00 the next day. A task
 * rings and vibrates until stopped, appointment and contact reminders snooze for the configured
 * minutes, the note player dialog survives recreation, and done or missing items close without a
 * sound. Setup makes every media player report a one-second length, records the last player
 * created in tone, and runs AsyncTask work inline.
 */
package com.lormevio.remind_me.Activitys;

import static java.util.Calendar.DAY_OF_MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.lormevio.remind_me.AppTestBase;
import com.lormevio.remind_me.R;
import com.lormevio.remind_me.models.AlarmReceiver;
import com.lormevio.remind_me.models.AppConfig;
import com.lormevio.remind_me.models.Appointments;
import com.lormevio.remind_me.models.Dialog_player;
import com.lormevio.remind_me.models.Settings;
import com.lormevio.remind_me.models.Tasks;
import com.lormevio.remind_me.models.ToContacts;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Calendar;

public class AlarmActivityTest extends AppTestBase {
    /**
     * The most recently created MediaPlayer; it stays null when nothing has started a sound.
     */
    private MediaPlayer tone;

    @Before
    public void ringHere() {
        // The device's decoder is the host's part: every tone and note plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Captures each player as it is created, so the tests can check isPlaying on the alarm's
        // tone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tone = player);
        // AsyncTask work runs at once on the calling thread, so its effects are visible without
        // idling a looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Intent fired(String type, int id) {
        // ID is sent as a string, because AlarmActivity reads it with getStringExtra and parses
        // it.
        return new Intent().putExtra("TYPE", type).putExtra("ID", String.valueOf(id));
    }

    private AlarmActivity open(String type, int id) {
        return Robolectric.buildActivity(AlarmActivity.class, fired(type, id).setClass(app, AlarmActivity.class)).setup().get();
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void receiverOpensTheAlarmScreenWithTheSameExtras() {
        new AlarmReceiver().onReceive(app, fired("TASKS", 5));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("TASKS 5", started.getStringExtra("TYPE") + " " + started.getStringExtra("ID"));
    }

    @Test
    public void dailyReceiverAlarmSetsItselfForTomorrowAtEight() {
        // The "AlarmReceiver" type starts no screen and re-sets request code 550 for tomorrow at
        // 8:00.
        new AlarmReceiver().onReceive(app, fired("AlarmReceiver", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm("550").triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(DAY_OF_MONTH, 1);
        // Calendar.get returns plain ints, so 8:00 is compared as "8:0".
        assertEquals(tomorrow.get(DAY_OF_MONTH) + " 8:0", next.get(DAY_OF_MONTH) + " " + next.get(Calendar.HOUR_OF_DAY) + ":" + next.get(Calendar.MINUTE));
    }

    @Test
    public void taskRingsUntilStoppedAndAnEveryDayTaskIsSetAgain() {
        // Reply 1 marks the task as every day, and its date lies in the past. After Stop,
        // UpdateAlarms must have moved the alarm to a future time.
        int id = saveTask("Call mom", "01/01/2020", "09:00", 1, false);
        AlarmActivity activity = open("TASKS", id);
        assertEquals("Call mom", ((TextView) activity.findViewById(R.id.txtAlarmTitle)).getText().toString());
        // This task has no recording, so the Play button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnPlay).getVisibility());
        assertTrue(tone.isPlaying());
        assertTrue(vibrating());

        activity.findViewById(R.id.btnStop).performClick();
        assertFalse(tone.isPlaying());
        assertFalse(vibrating());
        assertTrue(activity.isFinishing());
        assertTrue(alarm(AppConfig.REQUEST_CODE_TASKS + id).triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void appointmentsAndContactRemindersShowAndSnoozeForTheSetMinutes() {
        Settings.init(app);
        // With a snooze length of 15 minutes, both cases expect the new alarm 15 minutes after the
        // click.
        Settings.setReminderMeAfter(15);
        db.saveAppointments(new Appointments(0, "Dentist", "", false, 0, 0, "01/01/2020", "09:00", ""));
        db.saveToContacts(new ToContacts(0, "Ann", "555", "ann@mail", false, 0, 0, "01/01/2020", "09:00", ""));
        // Each row holds the type, its request-code prefix, the expected title text and the saved
        // id.
        String[][] cases = {{"APPOINTMENTS", AppConfig.REQUEST_CODE_APPOINTMENTS, "Dentist", "" + db.getLastIdAppointments()},
                {"TO_CONTACTS", AppConfig.REQUEST_CODE_TO_CONTACTS, "Ann\n555\nann@mail", "" + db.getLastIdToContacts()}};
        for (String[] item : cases) {
            // Reset for each case, so the isPlaying check reads this case's own player.
            tone = null;
            AlarmActivity activity = open(item[0], Integer.parseInt(item[3]));
            assertEquals(item[2], ((TextView) activity.findViewById(R.id.txtAlarmTitle)).getText().toString());
            assertEquals("01/01/2020 09:00", ((TextView) activity.findViewById(R.id.txtAlarmDate)).getText().toString());
            assertTrue(tone.isPlaying());

            activity.findViewById(R.id.btnReminderMeAfter).performClick();
            assertFalse(tone.isPlaying());
            assertTrue(activity.isFinishing());
            long inFifteen = System.currentTimeMillis() + 15 * 60000;
            long snooze = alarm(item[1] + item[3]).triggerAtTime;
            // now + 15 minutes is taken after the click, so the trigger cannot exceed it. The
            // ten-second window allows for the time that has passed since the click.
            assertTrue(snooze <= inFifteen && snooze > inFifteen - 10000);
            // The snoozed alarm's intent must carry the same TYPE, so it reopens the same kind of
            // item.
            assertEquals(item[0], shadowOf(alarm(item[1] + item[3]).operation).getSavedIntent().getStringExtra("TYPE"));
        }
    }

    @Test
    public void playOpensThePlayerOnTheTaskNoteAndKeepsItOnRotation() throws Exception {
        File note = new File(app.getFilesDir(), "note.3gp");
        note.createNewFile();
        db.saveTasks(new Tasks(0, "t", "", note.getPath(), false, 0, 0, day(DAY_OF_MONTH, 0), "10:00", true));
        ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class,
                fired("TASKS", db.getLastIdTasks()).setClass(app, AlarmActivity.class)).setup();
        screen.get().findViewById(R.id.btnPlay).performClick();
        // The first pass checks the dialog, then recreates the activity. The second pass checks
        // that the "player" fragment came back with the same file path and is still showing.
        for (int turn = 0; turn < 2; turn++) {
            // show() commits its fragment transaction asynchronously, so pending transactions are
            // run before the lookup.
            screen.get().getSupportFragmentManager().executePendingTransactions();
            Dialog_player player = (Dialog_player) screen.get().getSupportFragmentManager().findFragmentByTag("player");
            assertEquals(note.getPath(), player.getFilePhat());
            assertTrue(player.getDialog().isShowing());
            if (turn == 0) screen.recreate(); // as on rotation
        }
    }

    @Test
    public void doneOrMissingItemsCloseWithoutRinging() {
        // A done task and an appointment id with no row must both close straight away. No player
        // may ever have been created, and the vibrator must stay off.
        int done = saveTask("t", day(DAY_OF_MONTH, 0), "10:00", 0, true);
        assertTrue(open("TASKS", done).isFinishing());
        assertTrue(open("APPOINTMENTS", 99).isFinishing());
        assertNull(tone);
        assertFalse(vibrating());
    }
}
