/*
 * Records the row tapped in the color dialog as the pending choice. Nothing is saved or redrawn
 * until the OK listener runs.
 */
package com.app.free.studio.flashlight;

import android.content.DialogInterface;

final class ColorChoiceListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ColorChoiceListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        activity.pendingColorIndex = which;
    }
}
