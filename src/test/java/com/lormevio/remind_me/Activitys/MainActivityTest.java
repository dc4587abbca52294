/*
 * Checks the launcher screen end to end under Robolectric. Items saved through the shared store
 * helpers are read back as sectioned text rows, and starting the screen arms alarms. Taps and menu
 * items start other screens, and the history item toggles between open and done items. Each test
 * saves its data before building the activity, since the list is filled from the store when the
 * screen starts and again on resume.
 */
package com.lormevio.remind_me.Activitys;

import static java.util.Arrays.asList;
import static java.util.Calendar.DAY_OF_MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lormevio.remind_me.AppTestBase;
import com.lormevio.remind_me.R;
import com.lormevio.remind_me.models.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Calendar;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startSetsTheDailyAlarmAndReArmsSavedItems() {
        // Both items lie a day ahead, so the alarms armed at start are still in the future and
        // stay scheduled.
        int task = saveTask("t", day(DAY_OF_MONTH, 1), "10:00", 0, false);
        int appointment = saveAppointment("a", day(DAY_OF_MONTH, 1), false);
        Robolectric.buildActivity(MainActivity.class).setup();

        Calendar daily = Calendar.getInstance();
        // Request code 550 is looked up as the daily alarm; the next checks expect it at 8:00 and
        // later than now.
        daily.setTimeInMillis(alarm("550").triggerAtTime);
        assertEquals("8:0", daily.get(Calendar.HOUR_OF_DAY) + ":" + daily.get(Calendar.MINUTE));
        assertTrue(daily.getTimeInMillis() > System.currentTimeMillis());
        // The request code string is the constant followed by the saved id, which alarm() parses
        // back to an int; the trigger time must equal the item's own date and time.
        assertEquals(db.getTasks(task).getCalendar().getTimeInMillis(), alarm(AppConfig.REQUEST_CODE_TASKS + task).triggerAtTime);
        assertEquals(db.getAppointment(appointment).getCalendar().getTimeInMillis(),
                alarm(AppConfig.REQUEST_CODE_APPOINTMENTS + appointment).triggerAtTime);
        // Starting the screen also leaves the recordings path in place as a directory.
        assertTrue(new File(AppConfig.PATH_REC_FILE).isDirectory());
    }

    @Test
    public void listShowsSectionsAndIsReadAgainOnReturn() {
        saveTask("t", day(DAY_OF_MONTH, 0), "10:00", 0, false);
        saveAppointment("a", day(DAY_OF_MONTH, -1), false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Each row is the title, two spaces, the date, a space and the time; appointments saved by
        // the helper always carry 10:00. Tasks come before appointments, each under its own label.
        assertEquals(asList("Today", "t  " + day(DAY_OF_MONTH, 0) + " 10:00", "Overdue", "a  " + day(DAY_OF_MONTH, -1) + " 10:00"),
                lines(controller.get()));

        // Marks the just-saved task done; only the pause and resume cycle makes the list read the
        // store again, after which the Today section is gone.
        db.isDon(db.getLastIdTasks());
        controller.pause().resume();
        assertEquals(asList("Overdue", "a  " + day(DAY_OF_MONTH, -1) + " 10:00"), lines(controller.get()));
    }

    @Test
    public void tappingAnItemOpensItsEditScreenAndALabelNothing() {
        int task = saveTask("t", day(DAY_OF_MONTH, 0), "10:00", 0, false);
        int appointment = saveAppointment("a", day(DAY_OF_MONTH, 0), false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(activity);

        // Rows are Today, t, Today, a, so position 0 is a label and must start nothing, while 1
        // and 3 are the task and the appointment.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTaskActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(task, edit.getIntExtra("EXTRA_TASK_ID", -1));
        list.performItemClick(null, 3, 3);
        edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAppointmentActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(appointment, edit.getIntExtra("EXTRA_APPOINTMENT_ID", -1));
    }

    @Test
    public void menuOpensTheAddScreensWithoutExtras() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.new_task);
        // The add screens are started for a result, so they are read from the for-result queue,
        // and unlike the edit intents they carry no extras at all.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddTaskActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getExtras());
        shadowOf(activity).clickMenuItem(R.id.new_appointment);
        add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddAppointmentActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getExtras());
    }

    @Test
    public void historyShowsOnlyDoneItemsAndSwitchesBack() {
        saveTask("open", day(DAY_OF_MONTH, 0), "10:00", 0, false);
        saveTask("done", day(DAY_OF_MONTH, 0), "10:00", 0, true);
        saveAppointment("met", day(DAY_OF_MONTH, 0), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.history);
        String today = "  " + day(DAY_OF_MONTH, 0) + " 10:00";
        // The open task is left out, and the done task and done appointment each get their own
        // Today label.
        assertEquals(asList("Today", "done" + today, "Today", "met" + today), lines(activity));
        assertEquals("History", activity.getTitle().toString());
        // A second click on the same menu item switches back to the open list.
        shadowOf(activity).clickMenuItem(R.id.history);
        assertEquals(asList("Today", "open" + today), lines(activity));
    }
}
