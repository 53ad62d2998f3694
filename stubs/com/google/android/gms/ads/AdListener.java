// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app calls; no ad server, so no ad ever fills.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The code a load that found no ad reports. */
    static final int ERROR_CODE_NO_FILL = 3;

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
