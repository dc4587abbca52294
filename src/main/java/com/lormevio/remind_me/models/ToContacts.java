/*
 * Holds one contact reminder: name, phone, email, done flag, importance, reply, date "dd/MM/yyyy",
 * time "HH:mm" and remind-after value. It also holds a Calendar built from that date and time when
 * the object is constructed. The single-name constructor makes a header row that has only a name
 * and the current time. There are no setters, so every value is fixed once the object is built.
 */
package com.lormevio.remind_me.models;

import java.util.Calendar;

/**
 * A reminder to contact someone, or a header row when isHreder is true.
 */
public class ToContacts {
    private int id;

    private String name;
    private String tel;
    private String email;
    /**
     * A Boolean object; the header constructor never sets it, so getDon returns null for a header.
     */
    private Boolean isDon;
    private int importanceLevel;
    private int reply;
    /**
     * These defaults apply only to header rows, because the full constructor overwrites date, time
     * and remindAfter.
     */
    private String date = "";
    private String time = "";
    private String remindAfter = "00:00";
    private Boolean isHreder;

    /**
     * Computed once during construction and never recomputed; getCalendar returns the stored
     * instance itself.
     */
    private Calendar calendar;

    public ToContacts(int id, String name, String tel, String email, Boolean isDon, int importanceLevel, int reply,
                      String date, String time, String remindAfter) {
        this.id = id;
        this.name = name;
        this.tel = tel;
        this.email = email;
        this.isDon = isDon;
        this.importanceLevel = importanceLevel;
        this.reply = reply;
        this.date = date;
        this.time = time;
        this.remindAfter = remindAfter;
        isHreder = false;
        // Must run after date and time are assigned, because initCalander reads them through the
        // getters.
        initCalander();
    }

    public ToContacts(String name) {
        this.name = name;
        isHreder = true;
        // A header has no date or time to parse, so its calendar is simply the moment it was
        // created.
        calendar = Calendar.getInstance();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public Boolean getHreder() {
        return isHreder;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getDon() {
        return isDon;
    }

    public int getImportanceLevel() {
        return importanceLevel;
    }

    public int getReply() {
        return reply;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getRemindAfter() {
        return remindAfter;
    }

    /**
     * Same parsing as Tasks and Appointments: "dd/MM/yyyy" and "HH:mm" override now where they
     * split into three and two parts.
     */
    private void initCalander() {
        calendar = Calendar.getInstance();
        // An empty date splits into one part, fails the length check, and leaves the calendar at
        // today's date.
        String date[] = getDate().split("/");
        String time[] = getTime().split(":");
        if (date.length == 3) {
            calendar.set(Calendar.YEAR, Integer.parseInt(date[2]));
            // Calendar months start at 0, so "01/01/2020" sets month 0 (January), year 2020 and
            // day 1.
            calendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
        }
        if (time.length == 2) {
            // Seconds and milliseconds are cleared only when the time parses, so "09:00" gives
            // exactly 09:00:00.000. A non-numeric part throws NumberFormatException from parseInt.
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        }
    }
}
