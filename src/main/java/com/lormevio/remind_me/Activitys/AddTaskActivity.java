/*
 * Lets the user create a new task, or edit, complete or delete a stored one. A task has a title,
 * detail text, importance and reply choices from spinners, a date and time, and an optional voice
 * recording that takes the place of the detail field. onCreate fills the widgets with the current
 * date and time, or with a task loaded from DB when the starting intent has extras; that choice
 * sets IS_ADD, which later picks the add or the edit menu. The picker callbacks write into
 * calendar and the time button's text, and the save actions copy every widget into the shared
 * Tasks object, write it to DB and schedule an alarm through AppConfig. Recording state lives in
 * isRec, with pathSave naming the audio file and a one-second timer showing elapsed time.
 */
package com.lormevio.remind_me.Activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lormevio.remind_me.R;
import com.lormevio.remind_me.models.AppConfig;
import com.lormevio.remind_me.models.DB;
import com.lormevio.remind_me.models.DatePickerDialogFragment;
import com.lormevio.remind_me.models.Tasks;
import com.lormevio.remind_me.models.TimePickerDialogFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as its own date and time listener, so the picker fragments report back through onDateSet
 * and onTimeSet.
 */
public class AddTaskActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    EditText txtTitle, txtDetail;
    Spinner importanceLevel, reply;
    TextView txtRec;
    /**
     * Stays true unless onCreate loads an existing task; onCreateOptionsMenu reads it to choose
     * the menu.
     */
    Boolean IS_ADD = true;
    /**
     * Gives both the date button text and the stored task date, e.g. 5 March 2024 becomes
     * "05/03/2024".
     */
    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    Tasks tasks;
    Calendar calendar;
    Button btnDate, btnTime;
    ImageButton btnRec;
    /**
     * Built when the activity object is created, before onCreate runs.
     */
    DB db = new DB(this);
    MediaRecorder mediaRecorder;
    /**
     * Set to 1 by rec, to 2 by stopRec or by loading a recorded task, and back to 0 by cancelRec.
     */
    int isRec = 0;
    final int REQUEST_PERMISSION_CODE = 1000;
    /**
     * An empty string means no recording, and the save actions store the rec flag on that basis.
     */
    String pathSave = "";
    private CountDownTimer countDownTimer; // variable for CountDownTimer Instance
    /**
     * 60 * 60000 = 3,600,000 ms, so each timer run lasts at most one hour.
     */
    int mTimeLeftInMillis = 60 * 60000; // time left in milliseconds

    boolean mTimerRunning = false;
    /**
     * Keeps -1 unless the intent has extras; with extras but no EXTRA_TASK_ID it becomes 0.
     */
    Integer TASK_ID = -1;
    /**
     * Seconds shown so far on the recording timer; pauseTimer resets it to 0.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        calendar = Calendar.getInstance();
        /** init models */
        tasks = new Tasks();
        // The id is read with default 0, so a new-task launch logs 0.
        Log.e("EXTRA_TASK_ID", "TASKS ID " + getIntent().getIntExtra("EXTRA_TASK_ID", 0));
        /** config and load layout*/
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.ACT_TITLE_TASKS_NEW));// set tasks
        }
        /** get title */
        txtTitle = (EditText) findViewById(R.id.eTTitle);
        /** get detail */
        txtDetail = (EditText) findViewById(R.id.Detail);
        /** tex reqording*/
        txtRec = (TextView) findViewById(R.id.RecText);
        /** calendar date And time */
        btnDate = (Button) findViewById(R.id.btn_date);
        // The picker opens on calendar, which is now or the loaded task's date, or the last date
        // picked.
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
                Log.e("DATE", "; " + calendar.getTime().toString());
                datePickerDialogFragment.init(calendar);
                datePickerDialogFragment.show(getSupportFragmentManager(), "date picker");
            }
        });
        btnTime = (Button) findViewById(R.id.btn_time);
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialogFragment timePicker = new TimePickerDialogFragment();
                // Seeds the picker from the button's "HH:mm" text, e.g. "07:05" splits into 7 and
                // 5; text without a colon leaves the fragment's defaults.
                if (btnTime.getText().toString().contains(":")) {
                    timePicker.setHour(Integer.parseInt(btnTime.getText().toString().split(":")[0]));
                    timePicker.setMinit(Integer.parseInt(btnTime.getText().toString().split(":")[1]));
                }
                timePicker.show(getSupportFragmentManager(), "time picker");

            }
        });
        /** importanceLevel (tasks) level */
        importanceLevel = (Spinner) findViewById(R.id.importanceLevel);
        ArrayAdapter<CharSequence> adapterImportanceLevel = ArrayAdapter.createFromResource(this,
                R.array.importanceLevel, android.R.layout.simple_spinner_dropdown_item);
        adapterImportanceLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        importanceLevel.setAdapter(adapterImportanceLevel);
        importanceLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position itself is stored as the importance level, so the order of
                // R.array.importanceLevel fixes the stored values.
                tasks.setImportanceLevel(importanceLevel.getSelectedItemPosition());
                Log.e("importanceLevel", "" + importanceLevel.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        /** tasks reply */
        reply = (Spinner) findViewById(R.id.reply);
        ArrayAdapter<CharSequence> adapterReply = ArrayAdapter.createFromResource(this,
                R.array.reply, android.R.layout.simple_spinner_dropdown_item);
        adapterReply.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reply.setAdapter(adapterReply);
        reply.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tasks.setReply(reply.getSelectedItemPosition());
                // Position 1 hides the date button. INVISIBLE keeps its space in the layout, and
                // calendar still holds a date that is saved anyway.
                if (tasks.getReply() == 1) {
                    btnDate.setVisibility(View.INVISIBLE);

                } else btnDate.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        /** tasks record */
        btnRec = (ImageButton) findViewById(R.id.btnRec);
        btnRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
        /** Set calendar now */

        Calendar calendarNow = Calendar.getInstance();
        // Fills in today's date and time first; a loaded task overwrites these values below.
        btnDate.setText(DATE_FORMAT.format(calendarNow.getTime()));
        // Pads single digits so the text stays "HH:mm", e.g. 9 becomes "09" and 10 stays "10"; the
        // time picker's split relies on this.
        String hour = calendarNow.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + calendarNow.get(Calendar.HOUR_OF_DAY) : "" + calendarNow.get(Calendar.HOUR_OF_DAY);
        String min = calendarNow.get(Calendar.MINUTE) <= 9 ? "0" + calendarNow.get(Calendar.MINUTE) : "" + calendarNow.get(Calendar.MINUTE);
        btnTime.setText(hour + ":" + min);
        /** get tasks*/
        if (getIntent().getExtras() != null) {
            TASK_ID = getIntent().getIntExtra("EXTRA_TASK_ID", 0);
            /** get tasks*/
            tasks = db.getTasks(TASK_ID);
            if (tasks != null) {
                txtTitle.setText(tasks.getTitle());
                txtDetail.setText(tasks.getDetail());
                pathSave = tasks.getPathFile();
                // Stored positions are pushed back into the spinners. Their listeners fire later
                // and write the same positions into tasks.
                importanceLevel.setSelection(tasks.getImportanceLevel());
                reply.setSelection(tasks.getReply());
                btnDate.setText(DATE_FORMAT.format(tasks.getCalendar().getTime()));
                // Taking the task's calendar makes the date picker open on the stored date.
                calendar = tasks.getCalendar();
                btnTime.setText(tasks.getTime());
                // A stored recording starts in state 2 with the remove icon, so the first tap on
                // the record button deletes the file.
                if (tasks.getRec()) {
                    txtDetail.setVisibility(View.GONE);
                    txtRec.setText("00:00");
                    txtRec.setVisibility(View.VISIBLE);
                    // change icon play to remove
                    btnRec.setImageResource(R.drawable.ic_remove);
                    isRec = 2;
                }
                // Must be set here, because the framework builds the options menu after onCreate.
                IS_ADD = false;
            } else {
                // No row for this id, e.g. a deleted task: the screen stays a new task in add mode.
                tasks = new Tasks();
            }
        }

    }

    /**
     * start to record
     */
    void rec() {
        // Every recording gets a fresh UUID file name starting with a dot, so earlier files are
        // never overwritten.
        pathSave = AppConfig.PATH_REC_FILE + "/.abk_" + UUID.randomUUID() + "_audio_record.3gp";
        // Must follow the path assignment, because setupMaide hands pathSave to setOutputFile.
        setupMaide();
        try {
            // prepare must succeed before start. The timer and the UI switch only after both calls
            // return.
            mediaRecorder.prepare();
            mediaRecorder.start();
            startTimer();
            txtDetail.setVisibility(View.GONE);
            // show timer
            txtRec.setVisibility(View.VISIBLE);
            isRec = 1;
            // update button play icon to stop icon
            btnRec.setImageResource(R.drawable.ic_stop_rec);
            Toast.makeText(getApplication(), "Recording ...", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recorded, so no path is kept for saving.
            mediaRecorder.release();
            pathSave = "";
        }


    }

    /**
     * stop to record
     */
    void stopRec() {
        // A recording stays on disk. State 2 makes the next tap delete it.
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was captured: the file holds no recording.
            removeFile();
        }
        // Released on both paths, so every rec call that reached start is paired with one release.
        mediaRecorder.release();
        // The timer text keeps showing the last elapsed time while the state is 2.
        pauseTimer();
        // update button stop icon to remove icon
        btnRec.setImageResource(R.drawable.ic_remove);
        isRec = 2;
        Toast.makeText(getApplication(), "Stop Recording", Toast.LENGTH_LONG).show();
    }

    /**
     * canel to record
     */
    void cancelRec() {
        isRec = 0;
        // Deletes the file and clears pathSave, so a later save stores the task with rec set to
        // false.
        removeFile();
        // show detail, hide timer
        txtDetail.setVisibility(View.VISIBLE);
        txtRec.setVisibility(View.GONE);
        // update button icon back to record icon
        btnRec.setImageResource(R.drawable.ic_rec);
        Toast.makeText(getApplication(), "Remove", Toast.LENGTH_LONG).show();

    }

    /**
     * Handles every tap on the record button and advances the state by one step per tap.
     */
    public void record() {

        /* 0 = idle, 1 = recording, 2 = recorded */
        if (isRec == 0)
            if (checkPermissionFromDevice())
                rec();
            else
                requestPermission();
        else if (isRec == 1) stopRec();
        else {
            cancelRec();
        }

    }

    /**
     * A countdown of mTimeLeftInMillis ticking every second is used only as a one-second clock.
     * The text counts up through count and does not show the time left.
     */
    private void startTimer() {
        countDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Only the flag changes when the hour ends; the recorder keeps running until
                // stopRec.
                mTimerRunning = false;
            }
        }.start();

        mTimerRunning = true;
    }

    /**
     * Must run only after startTimer, since countDownTimer stays null until then.
     */
    private void pauseTimer() {
        countDownTimer.cancel();
        mTimerRunning = false;
        mTimeLeftInMillis = 60 * 60000; // set time in countdown mode
        count = 0;
    }


    /**
     * Turns count into minutes and seconds. The first tick shows 00:00, and at count 75 it shows
     * 01:15; minutes go past 59 without rolling into hours.
     */
    private void updateCountDownText() {
        int minutes = 0;
        int seconds = 0;
        if (count > 0) {
            minutes = (count / 60);
            seconds = count % 60;
        }
        count++;

        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        txtRec.setText(timeLeftFormatted);
    }


    /**
     * Also clears pathSave, so the task being edited no longer points at the deleted file.
     */
    private void removeFile() {
        File file = new File(pathSave);
        if (file.exists())
            file.delete();
        pathSave = "";
    }


    /**
     * Leaves pathSave alone; the delete action uses it on the path stored in the task.
     */
    private void removeFile(String pathSave) {
        File file = new File(pathSave);
        if (file.exists())
            file.delete();
    }


    /**
     * Both permissions are asked for in one request. Recording does not start on its own after a
     * grant; the user taps again.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
        }, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // Only the first result, for WRITE_EXTERNAL_STORAGE, decides which message
                // appears.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private boolean checkPermissionFromDevice() {
        int write_external_storage_result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int record_audio_result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // Recording starts only if both permissions are already granted.
        return write_external_storage_result == PackageManager.PERMISSION_GRANTED && record_audio_result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The calls run in the order MediaRecorder requires: source, then output format, then encoder
     * and output file, all before prepare.
     */
    private void setupMaide() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(pathSave);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation asks for confirmation; YES closes the screen without saving or
                // deleting anything.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getString(R.string.ARE_YOU_SURE))
                        .setMessage(getString(R.string.QUITE_WITHOUT_SAVING))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.create().show();
                break;
            case R.id.action_edit:
                // Rebuilds the loaded task from the widgets. The id from db.getTasks is kept, so
                // editTasks updates that same row.
                tasks.setDon(false);
                tasks.setTitle(txtTitle.getText().toString());
                tasks.setDetail(txtDetail.getText().toString());
                tasks.setPathFile(pathSave);
                // The date comes from calendar, while the time comes from the button text as
                // "HH:mm".
                tasks.setDate(DATE_FORMAT.format(calendar.getTime()));
                tasks.setTime(btnTime.getText().toString());
                tasks.setReply(reply.getSelectedItemPosition());
                tasks.setImportanceLevel(importanceLevel.getSelectedItemPosition());
                if (pathSave.equals("")) tasks.setRec(false);
                else tasks.setRec(true);
                db.editTasks(tasks);
                try {
                    /** cancel tasks*/
                    AppConfig.cancelAlarm(this, Integer.parseInt(AppConfig.REQUEST_CODE_TASKS + tasks.getId()));
                } catch (Exception exception) {

                }
                /** set new alarm to tasks*/
                AppConfig.setAlarm(this, tasks.getCalendar(), Integer.parseInt(AppConfig.REQUEST_CODE_TASKS + tasks.getId()), "TASKS", tasks.getReply());
                // Reads the row back from DB only to log the stored importance level.
                Log.e("db", " db.getTasks(tasks.getId()).getImportanceLevel()" + db.getTasks(tasks.getId()).getImportanceLevel());
                Intent intent = new Intent();
                // The caller gets RESULT_OK with act 0 and an empty result after an edit or an
                // add.
                intent.putExtra("act", 0);
                intent.putExtra("result", "");
                // send act back to the caller
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.action_delete:
                alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getString(R.string.ARE_YOU_SURE))
                        .setMessage(getString(R.string.DELETE_THIS))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The row is deleted first, then the stored audio file, then the
                                // alarm; finish runs after these steps, with no result set.
                                db.deleteTasks(tasks.getId());
                                if (tasks.getRec())
                                    removeFile(tasks.getPathFile());

                                try {
                                    AppConfig.cancelAlarm(AddTaskActivity.this, Integer.parseInt(AppConfig.REQUEST_CODE_TASKS + tasks.getId()));
                                } catch (Exception exception) {

                                }
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.create().show();
                break;
            case R.id.action_don:
                /** update  to tasks don*/
                db.isDon(tasks.getId());
                try {
                    AppConfig.cancelAlarm(this, Integer.parseInt(AppConfig.REQUEST_CODE_TASKS + tasks.getId()));
                } catch (Exception exception) {

                }
                finish();
                break;
            case R.id.add_btn:
                // A running recording is stopped first so the file is finished before its path is
                // stored. If stop fails, pathSave is cleared and the task is saved without a
                // recording.
                if (isRec == 1) stopRec();
                tasks.setDon(false);
                tasks.setTitle(txtTitle.getText().toString());
                tasks.setDetail(txtDetail.getText().toString());
                tasks.setPathFile(pathSave);
                tasks.setDate(DATE_FORMAT.format(calendar.getTime()));
                tasks.setTime(btnTime.getText().toString());
                tasks.setReply(reply.getSelectedItemPosition());
                tasks.setImportanceLevel(importanceLevel.getSelectedItemPosition());
                if (pathSave.equals("")) tasks.setRec(false);
                else tasks.setRec(true);
                /** save tasks */
                db.saveTasks(tasks);
                /** find teasks id */
                int idTasks = db.getLastIdTasks();
                /** set new alarm to teasks*/
                AppConfig.setAlarm(this, tasks.getCalendar(), Integer.parseInt(AppConfig.REQUEST_CODE_TASKS + idTasks), "TASKS", tasks.getReply());
                Log.e(".getTime()", " " + tasks.getCalendar().getTime());
                intent = new Intent();
                intent.putExtra("act", 0);
                intent.putExtra("result", "");
                // send act back to the caller
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Cases that were handled also end up here and return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (IS_ADD)
            getMenuInflater().inflate(R.menu.add_menu, menu);
        else getMenuInflater().inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Starts from the current moment, so calendar keeps today's hour and minute; the chosen
        // time is saved separately from the button text.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.YEAR, year);
        // DatePicker months count from 0, the same as Calendar.MONTH, so no adjustment is needed.
        calendar1.set(Calendar.MONTH, month);
        calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar = calendar1;
        String date = DATE_FORMAT.format(calendar.getTime());
        // Set the selected date to TextView
        btnDate.setText(date);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only the button text changes, padded like onCreate's, e.g. 14 and 5 become "14:05";
        // calendar is not touched.
        String hour = hourOfDay <= 9 ? "0" + hourOfDay : "" + hourOfDay;
        String min = minute <= 9 ? "0" + minute : "" + minute;
        btnTime.setText(hour + ":" + min);
    }

    @Override
    protected void onDestroy() {
        // Stops an active recording so the recorder is released and the file is finished before
        // the activity goes away.
        if (isRec == 1) {
            stopRec();
        }
        super.onDestroy();
    }
}
