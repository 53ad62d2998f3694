/*
 * Wraps one private SharedPreferences file with a typed getter and setter for each setting. Each
 * getter supplies the default that holds until the matching setter runs. All access goes through
 * prefs, so every key lives in the same file and a read sees a write at once.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, kept in one SharedPreferences file so that they outlive the process.
 */
public class SharedPrefsClass {

    public static String AD_start_app_Appid;

    private static SharedPreferences prefs(Context context) {
        // The same file name on every call gives one shared file, and MODE_PRIVATE keeps it to
        // this app's uid.
        return context.getSharedPreferences("doubletap_prefs", Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    private static void setBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already returns the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // Screen-off service flag
    public static boolean getTapServiceLockStatus(Context context) {
        // Both service flags default to false, so a fresh install starts with both features off.
        return getBoolean(context, "tap_service_lock", false);
    }

    public static void setTapServiceLockStatus(Context context, boolean status) {
        setBoolean(context, "tap_service_lock", status);
    }

    // Screen-on (overlay) service flag
    public static boolean getTapServiceUnLockStatus(Context context) {
        return getBoolean(context, "tap_service_unlock", false);
    }

    public static void setTapServiceUnLockStatus(Context context, boolean status) {
        setBoolean(context, "tap_service_unlock", status);
    }

    public static boolean getDisplayNotification(Context context) {
        return getBoolean(context, "display_notification", false);
    }

    public static void setDisplayNotification(Context context, boolean status) {
        setBoolean(context, "display_notification", status);
    }

    // The battery warning shows while this is true.
    public static boolean getStatusWarningDialog(Context context) {
        // Defaults to true, so the warning keeps appearing until a setter stores false.
        return getBoolean(context, "warning_dialog", true);
    }

    public static void setStatusWarningDialog(Context context, boolean status) {
        setBoolean(context, "warning_dialog", status);
    }

    // The auto-start prompt is done.
    public static boolean getSettingsDialogShown(Context context) {
        return getBoolean(context, "settings_dialog_shown", false);
    }

    public static void setSettingsDialogShown(Context context, boolean status) {
        setBoolean(context, "settings_dialog_shown", status);
    }

    public static boolean getAppRateStatus(Context context) {
        // Stays false until the user is recorded as having rated the app.
        return getBoolean(context, "app_rate_status", false);
    }

    public static void setAppRateStatus(Context context, boolean status) {
        setBoolean(context, "app_rate_status", status);
    }

    public static int getAppRateCount(Context context) {
        // Starts at 0 when no count has been stored.
        return prefs(context).getInt("app_rate_count", 0);
    }

    public static void setAppRateCount(Context context, int count) {
        prefs(context).edit().putInt("app_rate_count", count).apply();
    }

    // Taps count only over the home screen or this app. Nothing sets it.
    public static boolean getTapHomeFromScreen(Context context) {
        return getBoolean(context, "tap_home_from_screen", true);
    }

    public static String getStartAppId(Context context) {
        // Returns null when no id has been saved.
        return prefs(context).getString("start_app_id", null);
    }
}
