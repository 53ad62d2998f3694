/*
 * Builds an AdMob banner at the caller's size, takes the ad unit id from resources, adds the
 * banner to the caller's layout and requests an ad.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import unlock.doubletap.onandoff.lock.unlock.doubletap.R;

public class AdmobBannerAds {

    // Puts a banner of the given size into the layout and requests its ad.
    public static void loadAdmobBannerAds(Context context, LinearLayout layout, AdSize adSize) {
        try {
            AdView adView = new AdView(context);
            adView.setAdSize(adSize);
            adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
            // The view is added before loadAd, so the layout holds the banner while the request is
            // pending and also after it fails.
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }
}
