/*
 * Requests one Audience Network native ad using the placement id from resources. The listener
 * fills the layout only when the ad loads and logs the error otherwise.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

import unlock.doubletap.onandoff.lock.unlock.doubletap.R;

public class FacebookNative {

    // Requests a native ad and, once it has loaded, shows it in the given layout.
    public static void loadFBNativeAd(final NativeAdLayout nativeAdLayout, final Context context) {
        final NativeAd nativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A failure leaves the layout untouched, and tests find this log line by its tag
                // and message prefix.
                Log.e("ONEROOR", "NATIVEONERROR" + adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing the layout first stops a second successful load from stacking another
                // rendered ad under the first one.
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(NativeAdView.render(context, nativeAd));
            }
        });
        nativeAd.loadAd();
    }
}
