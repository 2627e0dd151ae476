/*
 * Refreshes the clock held by the given receiver. updateTime sets view text, so this task needs to
 * run on the UI thread.
 */
package com.app.free.studio.flashlight;

final class TimeUpdateTask implements Runnable {

    private ClockReceiver receiver;

    TimeUpdateTask(ClockReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void run()
    {
        this.receiver.clock.updateTime();
    }
}
