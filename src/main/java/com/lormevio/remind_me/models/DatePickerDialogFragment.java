/*
 * Date picker dialog that opens on today, or on the date given to init. The chosen date goes
 * straight to the host activity. The activity is cast to DatePickerDialog.OnDateSetListener, so a
 * host that does not implement it throws ClassCastException when the dialog is built.
 */
package com.lormevio.remind_me.models;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {
    /**
     * month is zero-based (0 to 11), as Calendar and DatePickerDialog use it.
     */
    int year, month, day;

    public DatePickerDialogFragment() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Must run before the dialog is shown. These fields are not saved, so a fragment the system
     * recreates goes back to today through the constructor.
     */
    public void init(Calendar calendar) {

        year = calendar.get(Calendar.YEAR);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Date.getMonth is zero-based too, so it matches Calendar.MONTH.
        month = calendar.getTime().getMonth();
        Log.e("DATE", "; year = " + year + "; month" + month + "; day" + day);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
    }
}
