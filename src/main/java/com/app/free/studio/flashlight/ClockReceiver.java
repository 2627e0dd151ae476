/*
 * Reacts to broadcasts for one DigitalClock: only a time zone change replaces the clock's
 * calendar, and every broadcast then posts a TimeUpdateTask to the clock's handler, so the update
 * runs on that handler's thread after onReceive returns.
 */
package com.app.free.studio.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Refreshes the clock on time, time zone and locale broadcasts, through TimeUpdateTask on the
 * clock's handler.
 */
final class ClockReceiver extends BroadcastReceiver {

    final DigitalClock clock;

    ClockReceiver(DigitalClock clock)
    {
        this.clock = clock;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // A new Calendar takes the new default zone.
        if(Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()))
            this.clock.calendar = Calendar.getInstance();
        // This runs for every action, not only the zone change; the task is given this receiver
        // rather than the clock itself.
        this.clock.handler.post(new TimeUpdateTask(this));
    }
}
