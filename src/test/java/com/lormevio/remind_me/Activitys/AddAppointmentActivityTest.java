/*
 * Robolectric tests for the appointment editor, plus two checks that run on both the task and
 * appointment editors. Each test drives the screen through its menu items or its picker callbacks,
 * then checks the DB row, the alarm found under REQUEST_CODE_APPOINTMENTS plus the id, the "act"
 * result extra, and whether the activity is finishing. Delete and leave-without-saving go through
 * an alert dialog, which answerLatestDialog answers.
 */
package com.lormevio.remind_me.Activitys;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Calendar.DAY_OF_MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lormevio.remind_me.AppTestBase;
import com.lormevio.remind_me.R;
import com.lormevio.remind_me.models.AppConfig;
import com.lormevio.remind_me.models.Appointments;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

public class AddAppointmentActivityTest extends AppTestBase {

    /**
     * A null id opens the screen in add mode. Otherwise the id goes into EXTRA_APPOINTMENT_ID, the
     * same extra MainActivity sends. setup() runs the activity up to resumed.
     */
    private AddAppointmentActivity open(Integer id) {
        Intent intent = new Intent(app, AddAppointmentActivity.class);
        if (id != null) intent.putExtra("EXTRA_APPOINTMENT_ID", id);
        return Robolectric.buildActivity(AddAppointmentActivity.class, intent).setup().get();
    }

    @Test
    public void addSavesTheAppointmentSetsItsAlarmAndReturnsAct1() {
        AddAppointmentActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.eTTitleApp)).setText("Dentist");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(DAY_OF_MONTH, 1);
        // Calls the picker callbacks directly instead of opening the dialogs; the month passed is
        // Calendar's zero-based month.
        activity.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(DAY_OF_MONTH));
        activity.onTimeSet(null, 9, 30);
        shadowOf(activity).clickMenuItem(R.id.add_btn);

        Appointments appointments = db.getAppointment(db.getLastIdAppointments());
        // Expects the stored time zero-padded: onTimeSet(9, 30) must be saved as "09:30".
        assertEquals("Dentist " + day(DAY_OF_MONTH, 1) + " 09:30",
                appointments.getTitle() + " " + appointments.getDate() + " " + appointments.getTime());
        // The scheduled trigger must equal the Calendar the model parses from its stored date and
        // time.
        assertEquals(appointments.getCalendar().getTimeInMillis(),
                alarm(AppConfig.REQUEST_CODE_APPOINTMENTS + appointments.getId()).triggerAtTime);
        // Appointments return act 1 in the result intent, while the task editor returns 0.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("act", -1));
    }

    @Test
    public void editSavesTheChangesAndSetsTheAlarmAgain() {
        int id = saveAppointment("old", day(DAY_OF_MONTH, 2), false);
        AddAppointmentActivity activity = open(id);
        EditText title = activity.findViewById(R.id.eTTitleApp);
        assertEquals("old", title.getText().toString());
        title.setText("new");
        shadowOf(activity).clickMenuItem(R.id.action_edit);

        assertEquals("new", db.getAppointment(id).getTitle());
        // Saving the edit also stores the remind-after value "00:10".
        assertEquals("00:10", db.getAppointment(id).getRemindAfter());
        assertEquals(db.getAppointment(id).getCalendar().getTimeInMillis(),
                alarm(AppConfig.REQUEST_CODE_APPOINTMENTS + id).triggerAtTime);
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("act", -1));
    }

    @Test
    public void doneMovesTheAppointmentToHistory() {
        int id = saveAppointment("a", day(DAY_OF_MONTH, 2), false);
        shadowOf(open(id)).clickMenuItem(R.id.action_don);
        assertTrue(db.getAppointment(id).getDon());
        assertEquals(0, db.SelectAllAppointments().size());
        // One done appointment yields two history rows, so the history select adds a row beside
        // the item, while the open list becomes empty.
        assertEquals(2, db.SelectAllAppointmentsHistort().size());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheAppointmentAndItsAlarm() {
        int id = saveAppointment("a", day(DAY_OF_MONTH, 2), false);
        // Schedules the saved appointment's alarm, so the later check proves that deleting cancels
        // it.
        db.UpdateAlarms();
        AddAppointmentActivity activity = open(id);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // The menu item only opens the confirm dialog; the row survives until the positive button
        // is pressed.
        assertNotNull(db.getAppointment(id));
        answerLatestDialog(BUTTON_POSITIVE);
        assertNull(db.getAppointment(id));
        assertNull(alarm(AppConfig.REQUEST_CODE_APPOINTMENTS + id));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIdWithNoRowOpensEitherScreenForANewItem() {
        // Id 99 has no row, so both screens must fall back to add mode rather than fail.
        AddTaskActivity task = Robolectric.buildActivity(AddTaskActivity.class,
                new Intent(app, AddTaskActivity.class).putExtra("EXTRA_TASK_ID", 99)).setup().get();
        AddAppointmentActivity appointment = open(99);
        // Runs work posted to the main looper before IS_ADD is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.IS_ADD && appointment.IS_ADD);
        ((EditText) task.findViewById(R.id.eTTitle)).setText("Buy milk");
        shadowOf(task).clickMenuItem(R.id.add_btn);
        ((EditText) appointment.findViewById(R.id.eTTitleApp)).setText("Dentist");
        shadowOf(appointment).clickMenuItem(R.id.add_btn);
        assertEquals("Buy milk Dentist", db.getTasks(db.getLastIdTasks()).getTitle() + " "
                + db.getAppointment(db.getLastIdAppointments()).getTitle());
    }

    @Test
    public void upArrowAsksBeforeLeavingEitherScreen() {
        // The same leave check runs on both editors and expects the same dialog text.
        for (Class<? extends Activity> screen : new Class[]{AddTaskActivity.class, AddAppointmentActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertEquals("Quit without saving?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The negative answer keeps the screen open; only the positive one after a second
            // up-arrow finishes it.
            answerLatestDialog(BUTTON_NEGATIVE);
            assertFalse(activity.isFinishing());
            shadowOf(activity).clickMenuItem(android.R.id.home);
            answerLatestDialog(BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
        }
    }
}
