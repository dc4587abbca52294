/*
 * Holds one task, or one section header marked by isHreder, with an optional recording given by
 * pathFile and isRec. The date string ("day/month/year") and time string ("hour:minute") are
 * parsed into a Calendar on full construction and on every setDate or setTime. AppConfig.sortTasks
 * orders lists by that Calendar.
 */
package com.lormevio.remind_me.models;

import android.util.Log;

import java.util.Calendar;

public class Tasks {

    private int id;

    private String title;
    private String detail;
    private String pathFile;
    private Boolean isDon;
    private int importanceLevel;
    private int reply;
    private String date = "";
    private String time = "";
    private Boolean isRec;
    private Boolean isHreder;
    private Calendar calendar;

    /**
     * The calendar starts at the current moment, so an empty task still sorts without a null
     * calendar.
     */
    public Tasks() {
        isHreder = false;
        calendar = Calendar.getInstance();
    }

    /**
     * Header entry: a title only, with the calendar at the current moment.
     */
    public Tasks(String title) {
        this.title = title;
        isHreder = true;
        calendar = Calendar.getInstance();
    }

    /**
     * Parses date and time at once. A null date or time throws NullPointerException in
     * initCalander.
     */
    public Tasks(int id, String title, String detail, String pathFile, Boolean isDon, int importanceLevel, int reply,
                 String date, String time, Boolean isRec) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.pathFile = pathFile;
        this.isDon = isDon;
        this.importanceLevel = importanceLevel;
        this.reply = reply;
        this.date = date;
        this.time = time;
        this.isRec = isRec;
        isHreder = false;
        Log.e("new Tasks Calander", "date = " + date);
        initCalander();
        // Logs the parsed result, to set beside the raw date logged before parsing.
        Log.e("new Tasks Calander", "date = " + calendar.getTime().toString());
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * The next setDate or setTime discards this value and rebuilds from the strings.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Boolean getHreder() {
        return isHreder;
    }

    public void setHreder(Boolean hreder) {
        isHreder = hreder;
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

    public String getPathFile() {
        return pathFile;
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;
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
        this.date = date;
        // If the time is still empty, the calendar keeps the current time of day until setTime
        // runs.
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
     * MONTH 2, since Calendar months start at 0. Calendar is lenient by default, so out-of-range
     * parts roll over: a time of 24:30 becomes 00:30 on the next day. A non-number throws
     * NumberFormatException.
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
        Log.e("Calander", "date = " + calendar.getTime().toString());
    }

    /**
     * isRec stays null after the no-argument and header constructors, so unboxing the result
     * throws there.
     */
    public Boolean getRec() {
        return isRec;
    }

    public void setRec(Boolean rec) {
        isRec = rec;
    }
}
