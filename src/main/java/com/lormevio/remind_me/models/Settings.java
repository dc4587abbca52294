/*
 * Static access to the app's settings in the SharedPreferences file "PERFS", plus switching the
 * app language. init(context) must run before any getter or setter, since preferences, editor and
 * context stay null until then. Each getter falls back to the matching static default. Each setter
 * uses apply, which updates memory at once and writes to disk in the background. getPos maps a
 * stored value back to its index in one of the option arrays.
 */
package com.lormevio.remind_me.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.lormevio.remind_me.R;

import java.util.Locale;

public class Settings {

    private static String FILE_PERF = "PERFS";

    public static SharedPreferences preferences;
    private static Context context;
    private static SharedPreferences.Editor editor;

    /**
     * The default tone is the first entry of FILE_PATH_LIST, so its index is 0.
     */
    public static Integer FILE_PATH = R.raw.alarm_tone_1;
    public static Integer[] FILE_PATH_LIST = {R.raw.alarm_tone_1, R.raw.alarm_tone_2, R.raw.alarm_tone_3,
            R.raw.alarm_tone_4, R.raw.alarm_tone_5, R.raw.alarm_tone_6, R.raw.alarm_tone_7, R.raw.alarm_tone_8,
            R.raw.alarm_tone_9, R.raw.alarm_tone_10, R.raw.alarm_tone_11, R.raw.alarm_tone_12,
            R.raw.alarm_tone_13, R.raw.alarm_tone_14};

    /**
     * The default 10 is in REMINDER_ME_AFTER_LIST at index 1, so getPos finds it.
     */
    public static Integer REMINDER_ME_AFTER = 10;
    public static Integer[] REMINDER_ME_AFTER_LIST = {5, 10, 15, 20, 25, 30, 60};

    public static String DEFAULT_LANG = "en";

    public static Integer IS_FIRST = 1;

    public static Boolean VOLUME_MAX = true;

    public static void init(Context con) {
        context = con;
        preferences = context.getSharedPreferences(FILE_PERF, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void perfSave(String storge, String value) {
        editor.putString(storge, value);
        editor.apply();
    }

    public static String getPerf(String storge, String value) {
        return preferences.getString(storge, value);
    }


    public static Boolean getVolumeMax() {
        return preferences.getBoolean("VOLUME_MAX", VOLUME_MAX);
    }

    public static void setVolumeMax(Boolean volumeMax) {
        editor.putBoolean("VOLUME_MAX", volumeMax);
        editor.apply();
    }

    public static Integer getFilePath() {
        return preferences.getInt("FILE_PATH", FILE_PATH);
    }

    public static void setFilePath(Integer filePath) {
        editor.putInt("FILE_PATH", filePath);
        editor.apply();
    }

    public static Integer getReminderMeAfter() {
        return preferences.getInt("REMINDER_ME_AFTER", REMINDER_ME_AFTER);
    }

    public static void setReminderMeAfter(Integer reminderMeAfter) {
        editor.putInt("REMINDER_ME_AFTER", reminderMeAfter);
        editor.apply();
    }

    /**
     * Scans the whole array and returns the last match, or -1 if none. E.g. 15 in
     * REMINDER_ME_AFTER_LIST gives 2. equals compares Integer values, not identity, and a null val
     * throws.
     */
    public static Integer getPos(Integer[] lists, Integer val) {
        Integer pos = -1;
        for (int i = 0; i < lists.length; i++) {
            if (val.equals(lists[i])) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Same scan for strings; a null val throws.
     */
    public static Integer getPos(String[] lists, String val) {
        Integer pos = -1;
        for (int i = 0; i < lists.length; i++) {
            if (val.equals(lists[i])) {
                pos = i;
            }
        }
        return pos;
    }

    //........languages
    public static Integer getIsFirst() {
        return preferences.getInt("IS_FIRST", IS_FIRST);
    }

    public static void setIsFirst(Integer isFirst) {
        editor.putInt("IS_FIRST", isFirst);
        editor.apply();
    }

    public static String getDefaultLang() {
        return preferences.getString("DEFAULT_LANG", DEFAULT_LANG);
    }

    public static void setDefaultLang(String defaultLang) {
        editor.putString("DEFAULT_LANG", defaultLang);
        editor.apply();
    }

    public static void loadLang() {
        String lang = getDefaultLang();
        setLocale(lang);
    }

    /**
     * Sets the JVM default locale and the app resources' locale. Text already inflated keeps the
     * old language; only resources loaded afterwards use the new one.
     */
    public static void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
