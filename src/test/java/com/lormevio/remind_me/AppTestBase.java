/*
 * Supplies the helpers every test here builds on: a store over the test application and dates
 * relative to today in the app's text format. It also has shortcuts that save an item and return
 * its id, lookup of scheduled alarms by request code, and a reader that turns the launcher list
 * into plain text rows. Saved items flow from these helpers into the store and then, through the
 * activity, into the list that lines() reads.
 */
package com.lormevio.remind_me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lormevio.remind_me.models.Appointments;
import com.lormevio.remind_me.models.DB;
import com.lormevio.remind_me.models.Tasks;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Shared set-up of the tests: the app, its store, dates relative to today, the alarms set. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own store object over the
     * application Robolectric sets up for that test.
     */
    protected final DB db = new DB(app);

    /** Today moved by amount of field, as "dd/MM/yyyy". */
    protected static String day(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over months and years, so day(MONTH, 2) gives the date two months
        // from today, whatever today is.
        calendar.add(field, amount);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    protected int saveTask(String title, String date, String time, int reply, boolean done) {
        // Id 0 is passed, and the id is then taken from the store as the last one it reports.
        db.saveTasks(new Tasks(0, title, "", "", done, 0, reply, date, time, false));
        return db.getLastIdTasks();
    }

    protected int saveAppointment(String title, String date, boolean done) {
        db.saveAppointments(new Appointments(0, title, "", done, 0, 0, date, "10:00", "00:10"));
        return db.getLastIdAppointments();
    }

    protected ScheduledAlarm alarm(String requestCode) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == Integer.parseInt(requestCode)) return alarm;
        return null;
    }

    protected static void answerLatestDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling the main looper runs whatever the button click posted before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The launcher's list, the whole content of its screen. */
    protected static ListView list(Activity activity) {
        // Takes the first child of the content view, so it only fits screens whose layout is that
        // single list.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The lines that the launcher's list shows. */
    public static List<String> lines(Activity activity) {
        ListView list = list(activity);
        List<String> lines = new ArrayList<>();
        // Every adapter item is cast to String, so this only works with adapters whose items are
        // the shown text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) lines.add((String) list.getAdapter().getItem(i));
        return lines;
    }
}
