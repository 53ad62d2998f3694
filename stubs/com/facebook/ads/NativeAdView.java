// Stand-in for the Audience Network SDK, which no registry here serves: only the members this app calls; no ad server, so no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    /** Never reached here: no native ad loads. */
    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
