/*
 * Tests the alarm helpers, date parsing in the item models and the persisted settings. Alarms are
 * set through AppConfig and then read back from the shadow alarm manager with the base helper, so
 * a missing alarm shows as null. Times are built relative to now with now(), which moves the
 * current moment by whole hours and days.
 */
package com.lormevio.remind_me.models;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lormevio.remind_me.AppTestBase;
import com.lormevio.remind_me.R;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

public class AppConfigTest extends AppTestBase {

    private static Calendar now(int hours, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(HOUR_OF_DAY, hours);
        calendar.add(DAY_OF_MONTH, days);
        return calendar;
    }

    @Test
    public void setAlarmCarriesTypeAndIdAndCancelRemovesIt() {
        Calendar future = now(1, 0);
        // The last argument is the repeat flag; with 0, a future alarm is simply set.
        AppConfig.setAlarm(app, future, 1142, "TASKS", 0);
        assertEquals(future.getTimeInMillis(), alarm("1142").triggerAtTime);
        Intent intent = shadowOf(alarm("1142").operation).getSavedIntent();
        assertEquals("TASKS", intent.getStringExtra("TYPE"));
        // For request code 1142 and type TASKS, the intent carries 42 as its ID extra, as text.
        assertEquals("42", intent.getStringExtra("ID"));
        AppConfig.cancelAlarm(app, 1142);
        assertNull(alarm("1142"));
    }

    @Test
    public void pastAlarmIsDroppedUnlessRepeatedThenMovedToItsNextTime() {
        AppConfig.setAlarm(app, now(1, -3), 2207, "APPOINTMENTS", 0);
        // Three days back with no repeat: the alarm is not scheduled at all.
        assertNull(alarm("2207"));
        AppConfig.setAlarm(app, now(1, -3), 2207, "APPOINTMENTS", 1);
        // With repeat on, a time three days back but an hour after now moves to today at that
        // time; comparing whole minutes absorbs the milliseconds between the two now() calls.
        assertEquals(now(1, 0).getTimeInMillis() / 60000, alarm("2207").triggerAtTime / 60000);
        AppConfig.setAlarm(app, now(-1, -3), 2207, "APPOINTMENTS", 1);
        // An hour before now has already passed today, so the repeated alarm moves to tomorrow at
        // that time.
        assertEquals(now(-1, 1).getTimeInMillis() / 60000, alarm("2207").triggerAtTime / 60000);
    }

    @Test
    public void modelsParseDayMonthYearAndHourMinute() {
        Calendar calendar = new Tasks(1, "t", "", "", false, 0, 0, "05/03/2027", "14:30", false).getCalendar();
        // MONTH is zero-based, hence the +1; seconds and milliseconds of the parsed calendar must
        // be zero.
        assertEquals("2027-3-5 14:30:0.0", calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(DAY_OF_MONTH) + " " + calendar.get(HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":"
                + calendar.get(Calendar.SECOND) + "." + calendar.get(Calendar.MILLISECOND));
        // An appointment with the same date and time yields an equal calendar.
        assertEquals(calendar, new Appointments(1, "a", "", false, 0, 0, "05/03/2027", "14:30", "").getCalendar());
        Tasks timeOnly = new Tasks();
        timeOnly.setTime("07:05");
        // With only a time set, the date falls back to today.
        assertEquals(Calendar.getInstance().get(DAY_OF_MONTH), timeOnly.getCalendar().get(DAY_OF_MONTH));
        assertEquals(7 * 60 + 5, timeOnly.getCalendar().get(HOUR_OF_DAY) * 60 + timeOnly.getCalendar().get(Calendar.MINUTE));
    }

    @Test
    public void settingsKeepDefaultsUntilSetAndFindPositions() {
        Settings.init(app);
        assertEquals(R.raw.alarm_tone_1, (int) Settings.getFilePath());
        assertEquals(10, (int) Settings.getReminderMeAfter());
        assertEquals(true, Settings.getVolumeMax());
        assertEquals(1, (int) Settings.getIsFirst());
        Settings.setFilePath(R.raw.alarm_tone_14);
        Settings.setReminderMeAfter(15);
        Settings.setVolumeMax(false);
        Settings.setIsFirst(0);
        // Calling init again must not reset the values just set.
        Settings.init(app);
        assertEquals(R.raw.alarm_tone_14, (int) Settings.getFilePath());
        // In the reminder list, 15 sits at index 2; a value not in a list gives -1.
        assertEquals(2, (int) Settings.getPos(Settings.REMINDER_ME_AFTER_LIST, Settings.getReminderMeAfter()));
        assertEquals(13, (int) Settings.getPos(Settings.FILE_PATH_LIST, Settings.getFilePath()));
        assertEquals(false, Settings.getVolumeMax());
        assertEquals(0, (int) Settings.getIsFirst());
        assertEquals(-1, (int) Settings.getPos(Settings.REMINDER_ME_AFTER_LIST, 7));
        // With a repeated value, the index of its last match is returned.
        assertEquals(2, (int) Settings.getPos(new String[]{"en", "fr", "en"}, "en"));

        // loadLang changes the JVM default locale, so it is restored afterwards to keep later
        // tests independent.
        Locale before = Locale.getDefault();
        try {
            assertEquals("en", Settings.getDefaultLang());
            Settings.setDefaultLang("fr");
            Settings.loadLang();
            assertEquals("fr", Locale.getDefault().getLanguage());
            assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }
}
