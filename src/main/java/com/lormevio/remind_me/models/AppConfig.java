/*
 * Shared static helpers for the app. It holds a recording folder on external storage, sorts the
 * three model lists in place by their calendars, and schedules or cancels exact wake-up alarms
 * delivered to AlarmReceiver. Each alarm is keyed by its integer request code. setAlarm sends TYPE
 * and ID extras, which AlarmReceiver reads back. cancelAlarm must get the same request code to
 * find the pending intent that setAlarm made.
 */
package com.lormevio.remind_me.models;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class AppConfig {
    /**
     * The leading dot makes the folder hidden on the shared storage root.
     */
    public static String PATH_REC_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.RemindeMeFile";
    public static String REQUEST_CODE_TASKS = "11";
    public static String REQUEST_CODE_APPOINTMENTS = "22";
    public static String REQUEST_CODE_TO_CONTACTS = "33";
    public static String TAG = "AppConfig";

    /**
     * mkdir creates only the last path level, which is enough here because the parent is the
     * external storage root.
     */
    public static void init() {
        File file = new File(PATH_REC_FILE);
        if (!file.exists())
            file.mkdir();
    }

    public static void sortTasks(ArrayList<Tasks> todayTasks) {
        // Sorts ascending, earliest first. An item whose calendar is null throws
        // NullPointerException.
        Collections.sort(todayTasks, new Comparator<Tasks>() {
            @Override
            public int compare(Tasks first, Tasks second) {

                return first.getCalendar().compareTo(second.getCalendar());
            }
        });
    }

    public static void sortToContacts(ArrayList<ToContacts> toContacts) {
        Collections.sort(toContacts, new Comparator<ToContacts>() {
            @Override
            public int compare(ToContacts first, ToContacts second) {

                return first.getCalendar().compareTo(second.getCalendar());
            }
        });
    }

    public static void sortAppointments(ArrayList<Appointments> todayAppointment) {
        Collections.sort(todayAppointment, new Comparator<Appointments>() {
            @Override
            public int compare(Appointments first, Appointments second) {

                return first.getCalendar().compareTo(second.getCalendar());
            }
        });
    }

    /**
     * The passed calendar is changed in place when it is moved forward, so the caller sees the
     * adjusted time.
     */
    public static void setAlarm(Context context, Calendar calendar, int requestCod, String type, int setInBefore) {

        // A past time is dropped unless setInBefore is 1.
        if (Calendar.getInstance().after(calendar) && setInBefore != 1) {
            return;
        } else {
            // The time of day is kept and the date moved to today, then to tomorrow if still past.
            // E.g. it is 10:00 and the alarm says 09:00 some earlier day: 09:00 today is past, so
            // it becomes 09:00 tomorrow.
            if (Calendar.getInstance().after(calendar) && setInBefore == 1) {

                Calendar today = Calendar.getInstance();
                calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
                calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
                if (Calendar.getInstance().after(calendar)) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1); //to tomorrow
                }
            }
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent newIntent = new Intent(context, AlarmReceiver.class);
        newIntent.putExtra("ACTION", "com.lormevio.remindme.AlarmReceiver");
        newIntent.putExtra("TYPE", type);
        // ID is the request code without its first two digits, e.g. 1142 gives "42". Codes need
        // at least two digits or substring throws.
        newIntent.putExtra("ID", String.valueOf(requestCod).substring(2));
        // PendingIntent matching ignores extras, so the same request code reuses one pending
        // intent. FLAG_UPDATE_CURRENT swaps in the new extras, and AlarmManager replaces the
        // earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCod, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.i(TAG, "type  " + type + "  id = " + String.valueOf(requestCod).substring(2) +
                " ||| setAlarm " + requestCod + " ||| Time " +
                calendar.get(Calendar.HOUR_OF_DAY) + ":" +
                calendar.get(Calendar.MINUTE) + " ||| DATE " +
                calendar.get(Calendar.DAY_OF_MONTH) + "/" +
                calendar.get(Calendar.MONTH) + "/" +
                calendar.get(Calendar.YEAR));

        // Before KitKat, set was already exact, and setExact does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * id must be the full request code given to setAlarm, not the shortened ID extra. An intent
     * without extras still matches, since extras take no part in PendingIntent matching.
     */
    public static void cancelAlarm(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                id, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        Log.i(TAG, "cancelAlarm " + id);
    }
}
