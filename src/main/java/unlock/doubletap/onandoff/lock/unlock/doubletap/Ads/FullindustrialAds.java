/*
 * Shows full-screen interstitial ads from two networks, AdMob and Facebook Audience Network, kept
 * in static fields that every caller shares. Callers first run an init method for each network
 * with a screen index, then the matching load method, and call ShowAD when an ad should appear.
 * ShowAD picks one network at random and shows its ad only if that ad has finished loading;
 * otherwise nothing is shown, and the other network is not tried. Closing either ad reloads the
 * same unit, so a later ShowAD call can find a loaded ad again.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import unlock.doubletap.onandoff.lock.unlock.doubletap.R;

public class FullindustrialAds {

    /**
     * Holds the result of the latest ShowAD draw, 0 or 1; only ShowAD reads it.
     */
    public static int randomNumber;
    public static InterstitialAd GInterstitialAd1;

    public static void ShowAD(){
        // nextInt(2) gives 0 or 1 with equal chance, so each network is chosen about half the
        // time: 1 goes to Facebook, 0 to AdMob.
        randomNumber = new Random().nextInt(2);
        if(randomNumber==1){
           showFBInterstitial();
        }else{
           showAdmobInterstitial();
        }
    }

    // Initialize interstitial ad based on the screen
    public static void initAdmobInterstitial(Context activity, int screen) {
        try {
            // Replaces any earlier AdMob ad object and does not load it, so loadAdmobInterstitial
            // must be called afterwards. Screen 0 uses GInterstitial1, screen 1 uses
            // GInterstitial2, and every other value, negatives included, uses GInterstitial3.
            GInterstitialAd1 = new InterstitialAd(activity);
            // Set the ad unit ID based on the screen
            if (screen == 0) {
                GInterstitialAd1.setAdUnitId(activity.getResources().getString(R.string.GInterstitial1));
            } else if (screen == 1) {
                GInterstitialAd1.setAdUnitId(activity.getResources().getString(R.string.GInterstitial2));
            } else {
                GInterstitialAd1.setAdUnitId(activity.getResources().getString(R.string.GInterstitial3));
            }

            GInterstitialAd1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests a new ad as soon as the shown one closes, so the next
                    // showAdmobInterstitial call has a loaded ad to show.
                    loadAdmobInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        } catch (Exception e) {
        }
    }

    // load the interstitial ad
    public static void loadAdmobInterstitial() {
        try {
            if (GInterstitialAd1 != null) {
                GInterstitialAd1.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
        }
    }

    // Show interstitial ad if available
    public static void showAdmobInterstitial() {
        try {
            // isLoaded stays false until a load has finished, and in that case the call does
            // nothing.
            if (GInterstitialAd1 != null && GInterstitialAd1.isLoaded()) {
                GInterstitialAd1.show();
            }
        } catch (Exception e) {
        }
    }

    public static com.facebook.ads.InterstitialAd interstitialAd1;

    public static void initFBInterstitial(final Context activity, int screen) {
        // The ad of the previous screen is released before it is replaced.
        if (interstitialAd1 != null) {
            interstitialAd1.destroy();
        }
        // Initialize ads based on screen
        if (screen == 1) {
            // The numbering here differs from AdMob: screen 1 uses FBInterstitial1, screen 2 uses
            // FBInterstitial2, and any other value, 0 included, uses FBInterstitial3. No load is
            // started here.
            interstitialAd1 = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.FBInterstitial1));
        } else if (screen == 2) {
            interstitialAd1 = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.FBInterstitial2));
        } else {
            interstitialAd1 = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.FBInterstitial3));
        }

        // set the listener for the interstitial ad
        interstitialAd1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after dismissal so that a later showFBInterstitial call can succeed.
                loadFBInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load failure is only logged and nothing retries it, so the ad stays unloaded
                // until loadFBInterstitial is called again.
                Log.e("ONEROOR", "LORDONERROR" + adError);

            }

            @Override
    public void onAdLoaded(Ad ad) {
      Log.e("ONEROOR", "onAdLoaded");
    }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    // Load interstitial ad
    public static void loadFBInterstitial() {
        try {
            // Skips the request while a loaded ad is still waiting to be shown.
            if (interstitialAd1 != null && !interstitialAd1.isAdLoaded()) {
                interstitialAd1.loadAd();
            }
        } catch (Exception e) {
        }
    }

    // Show interstitial ad if available
    public static void showFBInterstitial() {
        try {
            if ((interstitialAd1 != null) && interstitialAd1.isAdLoaded()) {
                interstitialAd1.show();
            }
        } catch (Exception ignored) {
        }
    }


}
