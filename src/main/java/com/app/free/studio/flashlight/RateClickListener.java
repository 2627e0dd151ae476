/*
 * Handles the rating dialog's rate button. It stores key_rate first, which stops onCreate from
 * showing the prompt on later launches, then calls AppRater.rate.
 */
package com.app.free.studio.flashlight;

import android.content.DialogInterface;

import com.app.free.studio.util.AppRater;
import com.app.free.studio.util.AppUtils;

final class RateClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    RateClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        AppUtils.putBooleanPreference(this.activity, "key_rate", true);
        AppRater.rate(this.activity);
    }
}
