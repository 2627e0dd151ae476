/*
 * Commits the pending color choice when the color dialog's OK button is pressed, saving it and
 * recoloring every glowing view on the main screen.
 */
package com.app.free.studio.flashlight;

import android.content.DialogInterface;

import com.app.free.studio.util.AppUtils;

final class ColorConfirmListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ColorConfirmListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        // Skips the write and redraw when the choice is unchanged, for example when OK is pressed
        // without tapping another row.
        if(activity.neonColorIndex!=activity.pendingColorIndex){
            activity.neonColorIndex = activity.pendingColorIndex;
            AppUtils.putIntPreference(activity, "key_neon_color", activity.neonColorIndex);
            // This has to come after the save, because getNeonColor reads the index back from
            // preferences. An index outside the color table yields the fallback color.
            int neonColor = AppUtils.getNeonColor(activity);
            ((CustomerView) activity.findViewById(R.id.signal)).setGlowColor(neonColor);
            ((CustomerView) activity.findViewById(R.id.battery)).setGlowColor(neonColor);
            ((CustomerView) activity.findViewById(R.id.timeDisplay)).setGlowColor(neonColor);
            ((CustomerView) activity.findViewById(R.id.date)).setGlowColor(neonColor);
            ((CustomerView) activity.findViewById(R.id.flash_btn)).setGlowColor(neonColor);
            ((CustomerView) activity.findViewById(R.id.settings)).setGlowColor(neonColor);
            ((CustomerView) activity.findViewById(R.id.camera)).setGlowColor(neonColor);
            ((CustomerView) activity.findViewById(R.id.light)).setGlowColor(neonColor);
        }
    }
}
