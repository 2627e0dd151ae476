/*
 * Layout that shows the current hour and minute in a child text view using the clock font.
 * onFinishInflate must run first, because it finds the child views and creates the calendar that
 * updateTime needs. Attaching registers for time tick, time set, time-zone and locale broadcasts
 * and for system-settings changes, and detaching unregisters both.
 */
package com.app.free.studio.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.free.studio.util.AppUtils;

import java.util.Calendar;

public class DigitalClock extends RelativeLayout {

    private Context context;
    final Handler handler = new Handler();
    private final BroadcastReceiver timeReceiver = new ClockReceiver(this);
    private String timeFormat;
    private TextView timeText;
    private ContentObserver settingsObserver;
    Calendar calendar;

    public DigitalClock(Context context){
        this(context, null);
        this.context = context;
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The format is re-read on every update, so a change to the 24-hour setting shows at the next
     * refresh. For example, 14:05 renders as 14:05 with kk and as 02:05 with hh, with no AM/PM
     * marker.
     */
    final void updateTimeFormat()
    {
        timeFormat = (AppUtils.is24HourFormat(context) ? "kk" : "hh") + ":mm";
    }

    public final void updateTime()
    {
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        updateTimeFormat();
        this.timeText.setText(DateFormat.format(timeFormat, calendar));
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        localIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        localIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        localIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(this.timeReceiver, localIntentFilter);

        this.settingsObserver = new SettingsObserver(this);
        // The observer watches all of Settings.System including descendants, so any system setting
        // change refreshes the clock, and that covers the 24-hour toggle.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                this.settingsObserver);

        // Draws the time immediately rather than waiting for the first minute tick.
        this.updateTime();
    }
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Unregistering a receiver that was never registered throws, so errors here are caught and
        // only logged.
        try {
            this.timeText.setTypeface(null);
            this.context.unregisterReceiver(this.timeReceiver);
            this.context.getContentResolver().
                    unregisterContentObserver(this.settingsObserver);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.timeText = (TextView) findViewById(R.id.timeDisplay);
        TextView timeBackground = (TextView)findViewById(R.id.time_bg);
        Typeface font = AppUtils.getClockFont(context);
        timeText.setTypeface( font );
        timeBackground.setTypeface( font );
        timeBackground.setText("<<:<<");
        this.calendar = Calendar.getInstance();
        updateTimeFormat();
    }
}
