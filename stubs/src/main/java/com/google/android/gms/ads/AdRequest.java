// Stand-in for the ads SDK's AdRequest: it carries nothing, as no ad network is reached.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
