/*
 * Screen that creates a new appointment or edits, completes or deletes an existing one, storing it
 * through DB and scheduling its alarm through AppConfig. onCreate wires the views, sets the date
 * and time buttons to the current moment, and loads a stored row when the launching intent carries
 * extras, which clears IS_ADD so onCreateOptionsMenu inflates the edit menu instead of the add
 * menu. The picker callbacks update the shared calendar field and the time button text.
 * onOptionsItemSelected reads the calendar, button and text fields back into the same Appointments
 * object before saving. Alarm request codes are the appointments prefix joined as a string with
 * the row id.
 */
package com.lormevio.remind_me.Activitys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.lormevio.remind_me.R;
import com.lormevio.remind_me.models.AppConfig;
import com.lormevio.remind_me.models.Appointments;
import com.lormevio.remind_me.models.DB;
import com.lormevio.remind_me.models.DatePickerDialogFragment;
import com.lormevio.remind_me.models.TimePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddAppointmentActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * One pattern serves both the date button text and the date string saved with the appointment,
     * so both always read like 05/03/2024.
     */
    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    Spinner importanceLevelApp, replyApp;
    EditText txtTitleApp, txtDetailApp;
    Button btnDateApp, btnTimeApp;
    /**
     * Holds only the chosen day: onDateSet or a loaded appointment replaces it, while the time of
     * day lives in the time button text and is read from there when saving.
     */
    Calendar calendar;
    /**
     * The object being built or edited; both spinner listeners write their selections into
     * whichever object this field holds at that moment, so it is reassigned rather than copied
     * when a stored row loads.
     */
    Appointments appointments;
    /**
     * Decides which menu onCreateOptionsMenu inflates; it turns false only when a stored row is
     * found.
     */
    Boolean IS_ADD = true;

//Timer setting
    private CountDownTimer countDownTimer; // built in android class
    final int REQUEST_PERMISSION_CODE = 1000;
    int mTimeLeftInMillis = 3600000; // 1 hour
    boolean mTimerRunning = false;

//Database
    DB db = new DB(this);

    /**
     * Stays -1 unless the intent has extras, in which case the extra is read with a default of 0.
     */
    Integer APPOINTMENT_ID=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appointment);

        appointments=new Appointments();
        calendar=Calendar.getInstance();

        Log.e("EXTRA_APPOINTMENT_ID","APPOINTMENT ID "+getIntent().getIntExtra("EXTRA_APPOINTMENT_ID",0));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.ACT_TITLE_APPOINTMENTS_NEW));
        }


        txtTitleApp = (EditText) findViewById(R.id.eTTitleApp);
        txtDetailApp = (EditText) findViewById(R.id.DetailApp);

        btnDateApp = (Button) findViewById(R.id.btn_dateApp);
        btnDateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialogFragment newFragment = new DatePickerDialogFragment();
                Log.e("DATE", "; " + calendar.getTime().toString());
                // The picker starts from the current calendar, so reopening it shows the last
                // chosen or loaded day.
                newFragment.init(calendar);
                newFragment.show(getSupportFragmentManager(), "date picker");
            }
        });

        btnTimeApp = (Button) findViewById(R.id.btn_timeApp);
        btnTimeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialogFragment fragment = new TimePickerDialogFragment();
                // Preselects the picker from text in "HH:mm" form, e.g. "09:05" parses to hour 9
                // and minute 5; text without a colon leaves the fragment's own defaults.
                if (btnTimeApp.getText().toString().contains(":")) {
                    fragment.setHour(Integer.parseInt(btnTimeApp.getText().toString().split(":")[0]));
                    fragment.setMinit(Integer.parseInt(btnTimeApp.getText().toString().split(":")[1]));
                }
                fragment.show(getSupportFragmentManager(), "time picker");
            }
        });

        importanceLevelApp = (Spinner) findViewById(R.id.importanceLevelApp);
        ArrayAdapter<CharSequence> adapterimportanceLevel = ArrayAdapter.createFromResource(this,
                R.array.importanceLevel, android.R.layout.simple_spinner_dropdown_item);
        adapterimportanceLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        importanceLevelApp.setAdapter(adapterimportanceLevel);
        importanceLevelApp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The 0-based spinner position is stored as the level, so levels follow the order
                // of the importanceLevel array resource.
                appointments.setImportanceLevel(importanceLevelApp.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        replyApp = (Spinner) findViewById(R.id.replyApp);
        ArrayAdapter<CharSequence> adapterReplyApp = ArrayAdapter.createFromResource(this,
                R.array.reply, android.R.layout.simple_spinner_dropdown_item);
        adapterReplyApp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        replyApp.setAdapter(adapterReplyApp);
        replyApp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The reply value is also the spinner position; position 1 hides the date button,
                // and any other position shows it again.
                appointments.setReply(replyApp.getSelectedItemPosition());
                if (appointments.getReply() == 1) {
                    btnDateApp.setVisibility(View.INVISIBLE);
                } else {
                    btnDateApp.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // New appointments default to the current date and time on both buttons.
        Calendar eventCalendar = Calendar.getInstance();

        btnDateApp.setText(DATE_FORMAT.format(eventCalendar.getTime()));

        // Pads single digits to two characters, so 7 becomes "07" and 14 stays "14", matching the
        // "HH:mm" split used by the time button listener.
        String hour = (eventCalendar.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + eventCalendar.get(Calendar.HOUR_OF_DAY) : eventCalendar.get(Calendar.HOUR_OF_DAY) + "");
        String minute = (eventCalendar.get(Calendar.MINUTE) <= 9 ? "0" + eventCalendar.get(Calendar.MINUTE) : eventCalendar.get(Calendar.MINUTE) + "");

        btnTimeApp.setText(hour + ":" + minute);

        // An id whose row is found fills the form and switches to edit mode. An id with no row,
        // e.g. a deleted appointment, leaves a new appointment in add mode.
        if (getIntent().getExtras() != null) {
            // The check above is on any extras, not this key, so extras without it look up id 0.
            APPOINTMENT_ID = getIntent().getIntExtra("EXTRA_APPOINTMENT_ID", 0);
            appointments = db.getAppointment(APPOINTMENT_ID);
            if (appointments != null) {
                txtTitleApp.setText(appointments.getTitle());
                txtDetailApp.setText(appointments.getDetail());

                importanceLevelApp.setSelection(appointments.getImportanceLevel());
                replyApp.setSelection(appointments.getReply());

                btnDateApp.setText(DATE_FORMAT.format(appointments.getCalendar().getTime()));
                // Replacing calendar makes the picker and a later save start from the stored day
                // rather than today.
                calendar = appointments.getCalendar();
                btnTimeApp.setText(appointments.getTime());
                IS_ADD = false;
            } else {
                appointments = new Appointments();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_btn:
                // Every save, new or edited, clears the done flag.
                appointments.setDon(false);
                appointments.setTitle(txtTitleApp.getText().toString());
                appointments.setDetail(txtDetailApp.getText().toString());
                // Date and time are stored as two separate strings: the day from calendar, the
                // time copied from the button text.
                appointments.setDate(DATE_FORMAT.format(calendar.getTime()));
                appointments.setTime(btnTimeApp.getText().toString());

                db.saveAppointments(appointments);

                // The request code is built by joining the strings and then parsing them, so the
                // prefix "22" and id 42 give 2242. The joined digits must fit in an int or parseInt
                // throws. This relies on saveAppointments running first, so the last id is the new
                // row's.
                AppConfig.setAlarm(this, appointments.getCalendar(), Integer.parseInt(AppConfig.REQUEST_CODE_APPOINTMENTS + db.getLastIdAppointments()), "APPOINTMENTS", appointments.getReply());

                // Logs the row count after saving.
                Log.e("db", "Appointments size " + db.SelectAllAppointments().size());
                // The launching activity receives RESULT_OK with act set to 1 and an empty result
                // string.
                Intent data = new Intent();
                data.putExtra("act", 1);
                data.putExtra("result", "");
                setResult(RESULT_OK, data);
                finish();
                break;

            case R.id.action_edit:
                appointments.setDon(false);
                appointments.setTitle(txtTitleApp.getText().toString());
                appointments.setDetail(txtDetailApp.getText().toString());
                appointments.setDate(DATE_FORMAT.format(calendar.getTime()));
                appointments.setTime(btnTimeApp.getText().toString());
                // The row is updated first, then its alarm is cancelled and scheduled again under
                // the same request code, since the id does not change.
                db.editAppointment(appointments);

                try {
                    // Any exception from cancelling is swallowed so the new alarm is still set on
                    // the next line.
                    AppConfig.cancelAlarm(this, Integer.parseInt(AppConfig.REQUEST_CODE_APPOINTMENTS + appointments.getId()));
                } catch (Exception ex) {
                }

                AppConfig.setAlarm(this, appointments.getCalendar(), Integer.parseInt(AppConfig.REQUEST_CODE_APPOINTMENTS + appointments.getId()), "APPOINTMENTS", appointments.getReply());

                Intent data2 = new Intent();
                data2.putExtra("act", 1);
                data2.putExtra("result", "");
                setResult(RESULT_OK, data2);
                finish();
                break;

            case R.id.action_don:
                // Marks the row done by id and closes without setResult, so the launcher gets the
                // default cancelled result.
                db.isDonAppointment(this.appointments.getId());
                finish();
                break;

            case R.id.action_delete:
                // setCancelable(false) means the dialog only closes through its two buttons.
                AlertDialog.Builder dialogBuilderDelete = new AlertDialog.Builder(this);
                dialogBuilderDelete.setTitle(getString(R.string.ARE_YOU_SURE)).setMessage(getString(R.string.DELETE_THIS))
                        .setCancelable(false).setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The row and its alarm are removed only after the user confirms.
                        db.deleteAppointment(appointments.getId());
                        try {
                            // AddAppointmentActivity.this is needed because inside the listener
                            // "this" refers to the listener object.
                            AppConfig.cancelAlarm(AddAppointmentActivity.this, Integer.parseInt(AppConfig.REQUEST_CODE_APPOINTMENTS + appointments.getId()));
                        } catch (Exception ex) {
                        }
                        finish();
                    }
                }).setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDeleteObj = dialogBuilderDelete.create();
                alertDeleteObj.show();
                break;

            case android.R.id.home:
                // Leaving through the up arrow asks first; YES finishes without saving the form,
                // CANCEL keeps the screen.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(getString(R.string.ARE_YOU_SURE)).setMessage(getString(R.string.QUITE_WITHOUT_SAVING))
                        .setCancelable(false).setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertObj = dialogBuilder.create();
                alertObj.show();
                break;

            default:
                // Items not handled here go straight to the superclass.
                return super.onOptionsItemSelected(item);
        }
        // Handled items also fall through to the superclass result after their own work.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // IS_ADD is settled in onCreate before the menu is built, so a loaded appointment shows
        // the edit actions.
        if (IS_ADD) {
            getMenuInflater().inflate(R.menu.add_menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.edit_menu, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // A fresh Calendar from now replaces only year, month and day, so its hour and minute are
        // the current time, not the time button's value.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // month arrives 0-based from the picker, as Calendar expects, so March is 2.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, dayOfMonth);
        this.calendar = c;
        btnDateApp.setText(DATE_FORMAT.format(c.getTime()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minutes) {
        // Only the button text changes here; calendar is untouched, and saving reads the time from
        // this text.
        String h = (hour <= 9 ? "0" + hour : hour + "");
        String m = (minutes <= 9 ? "0" + minutes : minutes + "");
        btnTimeApp.setText(h + ":" + m);
    }
}
