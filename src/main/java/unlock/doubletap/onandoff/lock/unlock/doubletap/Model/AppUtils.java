/*
 * Turns an ad placement and its outcome into Firebase Analytics event names and logs those events.
 * The two key methods branch the same way on a screen name, an ad network type and whether the ad
 * loaded. logFirebaseEvent then records the returned keys through the analytics instance held by
 * the application class.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapScreenLockUnlockApplication;

public class AppUtils {

    /**
     * Neither key method compares against this value, so any type other than admob_type takes the
     * start-app branch.
     */
    public static String start_app_type = "startapp";
    public static String admob_type = "admob";

    public static ProgressDialog pd2;

    public static String contextBasedFirebaseInterstitialKeys(String context, boolean onLoaded, String type) {

        // Both checks ignore case and are called on the arguments, so a null context, or a null
        // type with a known context, throws NullPointerException. For example, ("permissons",
        // false, "admob") returns "intestrial_permisssions_fail".
        if (context.equalsIgnoreCase("MAIN_SCRREN")) {

            if (type.equalsIgnoreCase(admob_type)) {
                if (onLoaded) {
                    return "intestrial_home_main";
                } else {
                    return "intestrial_home_main_fail";
                }
            } else {
                if (onLoaded) {
                    return "startapp_home_main";
                } else {
                    return "startapp_intestrial_home_main_fail";
                }
            }
        }else if (context.equalsIgnoreCase("PERMISSONS")) {

            if (type.equalsIgnoreCase(admob_type)) {

                if (onLoaded) {
                    return "intestrial_permisssions";
                } else {
                    return "intestrial_permisssions_fail";
                }

            } else {
                if (onLoaded) {
                    return "startapp_intestrial_permisssions";
                } else {
                    return "startapp_intestrial_permisssions_fail";
                }
            }

        }

        // Any screen name other than the two matched above gives this key, whatever the type and
        // outcome.
        return "ads_unknown";

    }

    //func for  context based firebase banner id
    public static String contextBasedFirebaseBannerKeys(String context, boolean onLoaded, String type) {

        // Branches the same way as the interstitial keys: ("MAIN_SCRREN", true, "startapp")
        // returns "startapp_banner_home_main".
        if (context.equalsIgnoreCase("MAIN_SCRREN")) {
            if (type.equalsIgnoreCase(admob_type)) {

                if (onLoaded) {
                    return "banner_home_main";
                } else {
                    return "banner_home_main_fail";
                }

            } else {
                if (onLoaded) {
                    return "startapp_banner_home_main";
                } else {
                    return "startapp_banner_home_main_fail";
                }
            }
        }else if (context.equalsIgnoreCase("PERMISSONS")) {
            if (type.equalsIgnoreCase(admob_type)) {

                if (onLoaded) {
                    return "banner_permisssions";
                } else {
                    return "banner_permisssions_fail";
                }

            } else {
                if (onLoaded) {
                    return "startapp_banner_permisssions";
                } else {
                    return "startapp_banner_permisssions_fail";
                }
            }

        }

        return "ads_unknown";

    }


    public static void logFirebaseEvent(Context context, String key1, String key2) {

        // Fetches the analytics instance here, using the application context, if the application
        // class has not set it yet.
        if (DoubleTapScreenLockUnlockApplication.firebaseAnalytics == null)
            DoubleTapScreenLockUnlockApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());


        // One empty Bundle serves both events, so neither carries parameters; key1 is logged
        // before key2.
        Bundle bundle=new Bundle();

        DoubleTapScreenLockUnlockApplication.firebaseAnalytics.logEvent(key1,bundle);
        DoubleTapScreenLockUnlockApplication.firebaseAnalytics.logEvent(key2,bundle);
    }



}
