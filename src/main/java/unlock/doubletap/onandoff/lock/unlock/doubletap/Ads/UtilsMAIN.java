/*
 * Reports whether the device has a connected active network, which is the check every ad request
 * waits on.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilsMAIN {

    // True when the active network is connected; ads are requested only then.
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // With no active network the info is null, so the result is false, and any exception
            // while asking also yields false.
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
