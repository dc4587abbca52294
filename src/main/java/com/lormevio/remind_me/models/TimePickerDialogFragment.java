package com.lormevio.remind_me.models;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Opens at the current time unless setHour and setMinit supply another one.
 */
public class TimePickerDialogFragment extends DialogFragment {
    int hour, minit;

    public TimePickerDialogFragment() {
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minit = calendar.get(Calendar.MINUTE);
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinit(int minit) {
        this.minit = minit;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The hosting activity must implement OnTimeSetListener. The screens store "HH:mm", so the
        // picker is 24-hour.
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(), hour, minit, true);
    }
}
