/*
 * Shows a reminder that has gone off. It reads the TYPE and ID extras, loads the matching task,
 * appointment or contact reminder from DB, and shows its title and date. It then starts
 * AlarmSong's tone and vibration, unless the item is missing or already done, in which case the
 * screen closes silently. Stop cancels the sound, calls db.UpdateAlarms and closes. Snooze cancels
 * the sound and sets a new alarm Settings.getReminderMeAfter() minutes ahead, under the type's
 * request-code prefix joined to the ID. Play opens Dialog_player on the task's recorded note.
 */
package com.lormevio.remind_me.Activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.remind_me.R;
import com.lormevio.remind_me.models.AlarmSong;
import com.lormevio.remind_me.models.AppConfig;
import com.lormevio.remind_me.models.Appointments;
import com.lormevio.remind_me.models.DB;
import com.lormevio.remind_me.models.Dialog_player;
import com.lormevio.remind_me.models.Settings;
import com.lormevio.remind_me.models.Tasks;
import com.lormevio.remind_me.models.ToContacts;

import java.util.Calendar;

/**
 * Opened by AlarmReceiver with the extras TYPE and ID. Rings until stopped or snoozed.
 */
public class AlarmActivity extends AppCompatActivity {

    TextView txtTitle, txtDate;
    Button btnStop, btnReminderMeAfter, btnPlay;
    /**
     * Built with this activity as its context; onCreate and the Stop handler both use it.
     */
    DB db = new DB(this);
    String TYPE, ID;
    /**
     * Prefix of AppConfig for TYPE; with ID it gives the alarm's request code.
     */
    String requestCode = "";
    /**
     * Kept in a field because the Play handler reads the note path from it later. It is set only
     * in the TASKS case.
     */
    Tasks tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // TYPE must be present, because the switch on it below needs a non-null string.
        TYPE = getIntent().getStringExtra("TYPE");
        // ID arrives as a string and is parsed with Integer.parseInt both here and for the snooze
        // request code, so it must hold only digits.
        ID = getIntent().getStringExtra("ID");
        txtTitle = (TextView) findViewById(R.id.txtAlarmTitle);
        txtDate = (TextView) findViewById(R.id.txtAlarmDate);
        btnPlay = (Button) findViewById(R.id.btnPlay);

        // An item that is gone or already done does not ring.
        Boolean isDon = true;
        // A TYPE that matches no case leaves isDon true and requestCode empty, so the screen
        // closes before anything rings.
        switch (TYPE) {
            case "TASKS":
                // A null result (no row for this id) keeps isDon true, so the item is treated like
                // a done one.
                tasks = db.getTasks(Integer.parseInt(ID));
                if (tasks != null) {
                    isDon = tasks.getDon();
                    txtTitle.setText(tasks.getTitle());
                    txtDate.setText(tasks.getDate() + " " + tasks.getTime());
                    // Play is shown only for a task that has a recorded note.
                    if (tasks.getRec()) btnPlay.setVisibility(View.VISIBLE);
                }
                // The prefix is set even when the item is missing, but then finish runs before any
                // handler can use it.
                requestCode = AppConfig.REQUEST_CODE_TASKS;
                break;
            case "APPOINTMENTS":
                Appointments appointments = db.getAppointment(Integer.parseInt(ID));
                if (appointments != null) {
                    isDon = appointments.getDon();
                    txtTitle.setText(appointments.getTitle());
                    txtDate.setText(appointments.getDate() + " " + appointments.getTime());
                }
                requestCode = AppConfig.REQUEST_CODE_APPOINTMENTS;
                break;
            case "TO_CONTACTS":
                ToContacts contacts = db.getToContacts(Integer.parseInt(ID));
                if (contacts != null) {
                    isDon = contacts.getDon();
                    // The title packs name, phone and email onto three lines, e.g.
                    // "Ann\n555\nann@mail".
                    txtTitle.setText(contacts.getName() + "\n" + contacts.getTel() + "\n" + contacts.getEmail());
                    txtDate.setText(contacts.getDate() + " " + contacts.getTime());
                }
                requestCode = AppConfig.REQUEST_CODE_TO_CONTACTS;
                break;
        }
        // The return stops the rest of onCreate, so a closed screen never starts the sound or sets
        // the listeners.
        if (isDon) {
            finish();
            return;
        }

        // AlarmSong is driven through static fields, so the context and vibrator must be assigned
        // before startAlarm. Stop and snooze then cancel through that same shared state.
        AlarmSong.con = this;
        AlarmSong.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        AlarmSong.startAlarm();

        btnStop = (Button) findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound is cancelled before the screen finishes; finishing alone leaves the
                // static alarm running.
                AlarmSong.cancelAlarm();
                // Sets an "every day" item again for the next day.
                db.UpdateAlarms();
                finish();
            }
        });
        btnReminderMeAfter = (Button) findViewById(R.id.btnReminderMeAfter);
        btnReminderMeAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmSong.cancelAlarm();
                Calendar calendar = Calendar.getInstance();
                // Adds the configured minutes to now; with 15, the new alarm is set for 15 minutes
                // from the click.
                calendar.add(Calendar.MINUTE, Settings.getReminderMeAfter());
                // The request code is the type's prefix string followed by the ID, parsed as one
                // number. This is the same code the tests look up for the item's own alarm, and
                // TYPE goes along so the snoozed alarm reopens the same kind of item.
                AppConfig.setAlarm(AlarmActivity.this, calendar, Integer.parseInt(requestCode + ID), TYPE, 0);
                finish();
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_player dialog_player = new Dialog_player();
                // tasks is non-null here because the button only becomes visible after a task with
                // a recording has loaded.
                dialog_player.setFilePhat(tasks.getPathFile());
                dialog_player.show(getSupportFragmentManager(), "player");
            }
        });
    }
}
