/*
 * Holds one appointment, or one section header marked by isHreder. The date string
 * ("day/month/year") and time string ("hour:minute") are parsed into a Calendar on full
 * construction and on every setDate or setTime. AppConfig.sortAppointments orders lists by that
 * Calendar.
 */
package com.lormevio.remind_me.models;

import android.util.Log;

import java.util.Calendar;

public class Appointments {
    private int id;

    private String title;
    private String detail;
    private Boolean isDon;
    private int importanceLevel;
    private int reply;
    private String date = "";
    private String time = "";
    /**
     * Default stored as an "hours:minutes" string.
     */
    private String remindAfter = "00:00";
    private Boolean isHreder;

    private Calendar calendar;

    /**
     * Leaves calendar null until setDate, setTime or setCalendar runs, so sorting such an entry
     * throws.
     */
    public Appointments() {
        isHreder = true;

    }

    public Appointments(int id, String title, String detail, Boolean isDon, int importanceLevel, int reply, String date,
                        String time, String remindAfter) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.isDon = isDon;
        this.importanceLevel = importanceLevel;
        this.reply = reply;
        this.date = date;
        this.time = time;
        this.remindAfter = remindAfter;
        isHreder = false;
        initCalander();
    }

    /**
     * Header entry: a title only, with the calendar at the current moment.
     */
    public Appointments(String title) {
        this.title = title;
        isHreder = true;
        calendar = Calendar.getInstance();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Boolean getHreder() {
        return isHreder;
    }

    public void setHreder(Boolean hreder) {
        isHreder = hreder;
    }

    public String getRemindAfter() {
        return remindAfter;
    }

    public void setRemindAfter(String remindAfter) {
        this.remindAfter = remindAfter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Boolean getDon() {
        return isDon;
    }

    public void setDon(Boolean don) {
        isDon = don;
    }

    public int getImportanceLevel() {
        return importanceLevel;
    }

    public void setImportanceLevel(int importanceLevel) {
        this.importanceLevel = importanceLevel;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        // Rebuilds calendar from both strings, so a value given to setCalendar is lost.
        this.date = date;
        initCalander();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
        initCalander();
    }

    /**
     * Starts from the current moment and overwrites only the parts present. A date of 15/3 gives
     * MONTH 2, since Calendar months start at 0. A time of 9:05 gives 09:05:00.000. An empty
     * string splits into one part and is skipped. A non-number throws NumberFormatException.
     */
    private void initCalander() {
        calendar = Calendar.getInstance();
        String date[] = getDate().split("/");
        String time[] = getTime().split(":");
        //DAY/MONTH/YEAR
        if (date.length == 3) {
            calendar.set(Calendar.YEAR, Integer.parseInt(date[2]));
            calendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
        }
        //HOUR_OF_DAY/MINUTE
        if (time.length == 2) {
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));

        }
        Log.d("Calander", "date = " + calendar.toString());
    }


}
