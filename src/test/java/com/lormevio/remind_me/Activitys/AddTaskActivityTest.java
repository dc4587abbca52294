/*
 * Robolectric tests for the task editor. They cover add, every-day repeat, recording and removing
 * a voice note, edit, done, delete, and the date and time pickers. After each action a test reads
 * the row back from the DB and compares its stored Calendar with the alarm scheduled under
 * REQUEST_CODE_TASKS plus the id. They also check the "act" result extra of 0 and whether the
 * screen is finishing.
 */
package com.lormevio.remind_me.Activitys;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Calendar.DAY_OF_MONTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lormevio.remind_me.AppTestBase;
import com.lormevio.remind_me.R;
import com.lormevio.remind_me.models.AppConfig;
import com.lormevio.remind_me.models.Tasks;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.Calendar;

public class AddTaskActivityTest extends AppTestBase {

    /**
     * A null id opens add mode; otherwise the id goes into EXTRA_TASK_ID, the extra MainActivity
     * uses for tasks.
     */
    private AddTaskActivity open(Integer id) {
        Intent intent = new Intent(app, AddTaskActivity.class);
        if (id != null) intent.putExtra("EXTRA_TASK_ID", id);
        return Robolectric.buildActivity(AddTaskActivity.class, intent).setup().get();
    }

    /**
     * Creates an empty file and saves a task for tomorrow at 10:00 with that file's path and the
     * recording flag true. Returns the new row's id.
     */
    private int saveTaskWithNote(File note) throws Exception {
        note.createNewFile();
        db.saveTasks(new Tasks(0, "t", "", note.getPath(), false, 0, 0, day(DAY_OF_MONTH, 1), "10:00", true));
        return db.getLastIdTasks();
    }

    @Test
    public void addSavesTheTaskSetsItsAlarmAndReturnsAct0() {
        AddTaskActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.eTTitle)).setText("Buy milk");
        ((Spinner) activity.findViewById(R.id.importanceLevel)).setSelection(2);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(DAY_OF_MONTH, 1);
        activity.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(DAY_OF_MONTH));
        shadowOf(activity).clickMenuItem(R.id.add_btn);

        Tasks tasks = db.getTasks(db.getLastIdTasks());
        assertEquals("Buy milk", tasks.getTitle());
        assertEquals(2, tasks.getImportanceLevel());
        // A task saved without recording is neither marked as recorded nor done.
        assertFalse(tasks.getRec() || tasks.getDon());
        assertEquals(tasks.getCalendar().getTimeInMillis(), alarm(AppConfig.REQUEST_CODE_TASKS + tasks.getId()).triggerAtTime);
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("act", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyDayHidesTheDateAndSetsAPastTimeForTomorrow() {
        AddTaskActivity activity = open(null);
        ((Spinner) activity.findViewById(R.id.reply)).setSelection(1);
        // Lets the spinner's selection callback run, so the date button is hidden before the
        // visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_date).getVisibility());
        // 00:00 has always passed by the time of saving, so the alarm must go to the next day.
        // Saved at 14:00, the stored calendar is today 00:00 and the expected trigger is tomorrow
        // 00:00.
        activity.onTimeSet(null, 0, 0);
        shadowOf(activity).clickMenuItem(R.id.add_btn);

        Calendar tomorrow = db.getTasks(db.getLastIdTasks()).getCalendar();
        tomorrow.add(DAY_OF_MONTH, 1);
        assertEquals(tomorrow.getTimeInMillis(), alarm(AppConfig.REQUEST_CODE_TASKS + db.getLastIdTasks()).triggerAtTime);
    }

    @Test
    public void recordAsksPermissionsThenRecordsAndStopsAndTheNoteIsSaved() {
        AddTaskActivity activity = open(null);
        View rec = activity.findViewById(R.id.btnRec);
        // Without the permissions, the first click only requests storage and audio; recording has
        // not started, so RecText stays GONE.
        rec.performClick();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.GONE, activity.findViewById(R.id.RecText).getVisibility());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // Once the permissions are granted, one click starts recording (RecText shown, Detail
        // hidden) and the next click stops it and releases the recorder.
        rec.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RecText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.Detail).getVisibility());
        rec.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(activity.mediaRecorder).getState());
        shadowOf(activity).clickMenuItem(R.id.add_btn);

        Tasks tasks = db.getTasks(db.getLastIdTasks());
        assertTrue(tasks.getRec());
        // The saved path must sit inside AppConfig.PATH_REC_FILE.
        assertTrue(tasks.getPathFile().startsWith(AppConfig.PATH_REC_FILE + "/"));
    }

    @Test
    public void recordButtonOnASavedNoteRemovesIt() throws Exception {
        File note = new File(app.getFilesDir(), "note.3gp");
        int id = saveTaskWithNote(note);
        AddTaskActivity activity = open(id);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RecText).getVisibility());
        // On a task that already has a note, the record button deletes the file and brings Detail
        // back. Saving with edit then stores the recording flag as false.
        activity.findViewById(R.id.btnRec).performClick();
        assertFalse(note.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Detail).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        assertFalse(db.getTasks(id).getRec());
    }

    @Test
    public void editSavesTheChangesAndSetsTheAlarmAgain() {
        int id = saveTask("old", day(DAY_OF_MONTH, 2), "10:00", 0, false);
        AddTaskActivity activity = open(id);
        EditText title = activity.findViewById(R.id.eTTitle);
        assertEquals("old", title.getText().toString());
        title.setText("new");
        // 11 and 5 must be stored zero-padded as "11:05"; the date stays as it was saved.
        activity.onTimeSet(null, 11, 5);
        shadowOf(activity).clickMenuItem(R.id.action_edit);

        Tasks tasks = db.getTasks(id);
        assertEquals("new", tasks.getTitle());
        assertEquals(day(DAY_OF_MONTH, 2) + " 11:05", tasks.getDate() + " " + tasks.getTime());
        assertEquals(tasks.getCalendar().getTimeInMillis(), alarm(AppConfig.REQUEST_CODE_TASKS + id).triggerAtTime);
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("act", -1));
    }

    @Test
    public void doneMovesTheTaskToHistoryAndCancelsItsAlarm() {
        int id = saveTask("t", day(DAY_OF_MONTH, 1), "10:00", 0, false);
        // Schedules the alarm first, and the assertNotNull proves it exists before done is tested.
        db.UpdateAlarms();
        assertNotNull(alarm(AppConfig.REQUEST_CODE_TASKS + id));
        AddTaskActivity activity = open(id);
        shadowOf(activity).clickMenuItem(R.id.action_don);

        assertNull(alarm(AppConfig.REQUEST_CODE_TASKS + id));
        assertTrue(db.getTasks(id).getDon());
        // As with appointments, one done task yields two history rows.
        assertEquals(2, db.SelectAllTasksHistort().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheTaskItsNoteAndAlarm() throws Exception {
        File note = new File(app.getFilesDir(), "note.3gp");
        int id = saveTaskWithNote(note);
        db.UpdateAlarms();
        AddTaskActivity activity = open(id);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertNotNull(db.getTasks(id));
        // Confirming the dialog removes the row, the note file and the scheduled alarm together.
        answerLatestDialog(BUTTON_POSITIVE);

        assertNull(db.getTasks(id));
        assertFalse(note.exists());
        assertNull(alarm(AppConfig.REQUEST_CODE_TASKS + id));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickersOpenAtTheShownValuesAndReportBack() {
        AddTaskActivity activity = open(null);
        Button time = activity.findViewById(R.id.btn_time);
        // The picker must open at the button's text, not at the current time: "09:05" is 9*60+5 =
        // 545 minutes.
        time.setText("09:05");
        time.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(9 * 60 + 5, shadowOf(timeDialog).getHourOfDay() * 60 + shadowOf(timeDialog).getMinute());
        // Picking 18:07 and pressing OK must write "18:07" back onto the button.
        timeDialog.updateTime(18, 7);
        timeDialog.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18:07", time.getText().toString());

        TextView date = activity.findViewById(R.id.btn_date);
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date dialog opens at today. The month is shifted from zero-based to one-based to
        // match "dd/MM/yyyy", e.g. 5, 0, 2030 becomes "05/01/2030".
        assertEquals(day(DAY_OF_MONTH, 0), String.format("%02d/%02d/%d", shadowOf(dateDialog).getDayOfMonth(),
                shadowOf(dateDialog).getMonthOfYear() + 1, shadowOf(dateDialog).getYear()));
        // Month 0 is January, so 2 January 2030 must be shown as "02/01/2030".
        dateDialog.updateDate(2030, 0, 2);
        dateDialog.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02/01/2030", date.getText().toString());
    }
}
