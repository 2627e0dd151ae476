/*
 * Shows the activity's interstitial ad as soon as it finishes loading. A failed load only reaches
 * the base listener, so nothing is shown.
 */
package com.app.free.studio.flashlight;

import com.google.android.gms.ads.AdListener;

final class AdLoadListener extends AdListener{
    private MainActivity activity;

    AdLoadListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onAdFailedToLoad(int errorCode){
        super.onAdFailedToLoad(errorCode);
    }
    @Override
    public final void onAdLoaded() {
        activity.interstitialAd.show();
    }
}
