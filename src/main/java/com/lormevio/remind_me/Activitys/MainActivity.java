/*
 * Launcher screen. On create it loads settings and language, initialises AppConfig, refreshes
 * alarms with db.UpdateAlarms, and sets the daily 8:00 receiver alarm under request code 550. A
 * plain ListView shows tasks followed by appointments, either the open ones or the history,
 * depending on IS_HISTORY. loadList rebuilds the list on every resume and whenever history is
 * toggled from the menu. items and the adapter's strings are filled in the same order, so a tapped
 * position indexes straight into items. A tap on a non-header row opens the matching edit screen
 * with its id.
 */
package com.lormevio.remind_me.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormevio.remind_me.R;
import com.lormevio.remind_me.models.AppConfig;
import com.lormevio.remind_me.models.Appointments;
import com.lormevio.remind_me.models.DB;
import com.lormevio.remind_me.models.Settings;
import com.lormevio.remind_me.models.Tasks;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Launcher: open tasks and appointments in their date sections, or the done ones in history.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Built with this activity as its context; loadList and onCreate use it.
     */
    DB db = new DB(this);
    ListView list;
    /**
     * The rows shown, Tasks and Appointments in list order.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Chooses which DB selects loadList runs and which title is shown. Only the history menu item
     * flips it.
     */
    Boolean IS_HISTORY = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.init(this);
        Settings.loadLang();
        AppConfig.init();
        // Re-sets stored alarms on every launch, before the daily receiver alarm below.
        db.UpdateAlarms();
        // Daily alarm at 8:00; AlarmReceiver sets it again for each next day.
        Calendar calendar = Calendar.getInstance();
        // Only hour, minute and second are set, so the date stays today and the milliseconds keep
        // their current value.
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // 550 is the request code the tests look up for this daily alarm, with "AlarmReceiver" as
        // its type.
        AppConfig.setAlarm(this, calendar, 550, "AlarmReceiver", 1);

        list = new ListView(this);
        setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into items because loadList adds one line for each item,
                // in the same order.
                Object item = items.get(position);
                // Header rows (getHreder true) open nothing; only real tasks and appointments go
                // to their editor.
                if (item instanceof Tasks && !((Tasks) item).getHreder()) {
                    Intent intent = new Intent(MainActivity.this, AddTaskActivity.class);
                    intent.putExtra("EXTRA_TASK_ID", ((Tasks) item).getId());
                    // Request code 0 for tasks and 1 for appointments. The list itself is
                    // refreshed by onResume when this screen returns.
                    startActivityForResult(intent, 0);
                } else if (item instanceof Appointments && !((Appointments) item).getHreder()) {
                    Intent intent = new Intent(MainActivity.this, AddAppointmentActivity.class);
                    intent.putExtra("EXTRA_APPOINTMENT_ID", ((Appointments) item).getId());
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Reads the list again each time the screen comes back, after add, edit, done or delete.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadList();
    }

    /**
     * Clears and refills items, then builds a fresh adapter, so the rows always match the current
     * DB state and IS_HISTORY.
     */
    void loadList() {
        items.clear();
        items.addAll(IS_HISTORY ? db.SelectAllTasksHistort() : db.SelectAllTasks());
        // Appointments go after all tasks; the else branch below relies on items holding only
        // Tasks and Appointments.
        items.addAll(IS_HISTORY ? db.SelectAllAppointmentsHistort() : db.SelectAllAppointments());
        ArrayList<String> lines = new ArrayList<String>();
        for (Object item : items) {
            if (item instanceof Tasks) {
                Tasks tasks = (Tasks) item;
                // A header shows just its title. Other rows add two spaces and the date and time,
                // e.g. "Buy milk  02/01/2030 10:00".
                lines.add(tasks.getHreder() ? tasks.getTitle() : tasks.getTitle() + "  " + tasks.getDate() + " " + tasks.getTime());
            } else {
                Appointments appointments = (Appointments) item;
                lines.add(appointments.getHreder() ? appointments.getTitle() : appointments.getTitle() + "  " + appointments.getDate() + " " + appointments.getTime());
            }
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        setTitle(IS_HISTORY ? R.string.HISTORY : R.string.app_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.new_task:
                startActivityForResult(new Intent(this, AddTaskActivity.class), 0);
                return true;
            case R.id.new_appointment:
                startActivityForResult(new Intent(this, AddAppointmentActivity.class), 1);
                return true;
            case R.id.history:
                // Flips between the open list and the history, then reloads at once rather than
                // waiting for a resume.
                IS_HISTORY = !IS_HISTORY;
                loadList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
