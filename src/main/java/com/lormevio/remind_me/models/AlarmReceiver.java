/*
 * Receives the alarm broadcasts that AppConfig.setAlarm schedules and routes them by the "TYPE"
 * extra. The "AlarmReceiver" type only re-arms itself for 08:00 the next day. Every other type
 * forwards all incoming extras, including "ID", to AlarmActivity.
 */
package com.lormevio.remind_me.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.lormevio.remind_me.Activitys.AlarmActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "com.singhajit.notificationDemo.channelId";
    String TAG = "AlarmReceiver";

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {
        String TYPE = intent.getStringExtra("TYPE");
        Intent newIntent = new Intent(context, AlarmActivity.class);
        newIntent.putExtras(intent.getExtras());
        // A receiver's context has no activity task, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A switch on a null string throws NullPointerException, so a broadcast without a "TYPE"
        // extra fails here.
        switch (TYPE) {
            case "AlarmReceiver":
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 1); //to tomorrow
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                // Request code 550 gives the ID extra "0" (the code minus its first two digits).
                // setInBefore 1 moves a time that is already past forward instead of dropping it.
                AppConfig.setAlarm(context, calendar, 550, "AlarmReceiver", 1);
                break;
            default:
                Log.i(TAG, "Start Activity ");
                context.startActivity(newIntent);
                break;
        }
        Log.e("AlarmReceiver", TYPE);


    }

}
