/*
 * Refreshes the clock's format and displayed time whenever the watched settings change. Callbacks
 * arrive through a Handler on the thread that created the observer.
 */
package com.app.free.studio.flashlight;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {

    private DigitalClock clock;

    public SettingsObserver(DigitalClock clock)
    {
        super(new Handler());
        this.clock = clock;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.clock.updateTimeFormat();
        this.clock.updateTime();
    }
}
