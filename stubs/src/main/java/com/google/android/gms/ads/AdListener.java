// Stand-in for the ads SDK's AdListener: no ad network is reached from this build.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
