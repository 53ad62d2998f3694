// Stand-in for the Audience Network SDK, which no registry here serves: only the members this app calls; no ad server, so no ad ever fills.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Empty body; the real call starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
