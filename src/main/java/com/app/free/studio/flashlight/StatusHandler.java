/*
 * Maps the level carried in a message's arg2 to one of the seven SYMBOLS and shows it in the
 * status bar's battery view; other message codes are ignored.
 */
package com.app.free.studio.flashlight;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

final class StatusHandler extends Handler {
    private StatusBarView statusBar;
    StatusHandler(StatusBarView statusBar)
    {
        this.statusBar = statusBar;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what)
        {

            case 100:
            {
                int level = msg.arg2;

                // The thresholds are strict. 96 and above gives index 6, 95 gives index 5, 50
                // gives index 3, and 10 or less, negatives included, gives index 0.
                char symbol = level > 95 ? StatusBarView.SYMBOLS[6]
                        : level > 85 ? StatusBarView.SYMBOLS[5]
                        : level > 60 ? StatusBarView.SYMBOLS[4]
                        : level > 35 ? StatusBarView.SYMBOLS[3]
                        : level > 20 ? StatusBarView.SYMBOLS[2]
                        : level > 10 ? StatusBarView.SYMBOLS[1]
                        : StatusBarView.SYMBOLS[0];
                ((TextView)this.statusBar.batteryView).setText(String.valueOf(symbol));
                break;
            }
            default:
                break;
        }
    }
}
