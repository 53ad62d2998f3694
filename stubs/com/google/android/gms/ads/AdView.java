// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app calls; no ad server, so no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner's place on screen; it stays empty, as no ad fills. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing, so no listener ever hears back; the real SDK loads and reports fill or
     * failure.
     */
    public void loadAd(AdRequest request) {
    }
}
