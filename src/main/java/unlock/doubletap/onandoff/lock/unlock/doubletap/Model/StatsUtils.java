/*
 * Reads app usage statistics to decide whether usage access is missing and which package was used
 * most recently. getPackageRunning first asks IsUsageStatsRequired and returns an empty string
 * while access is missing, so callers get "" rather than an exception. usageStatsCheckAllowed asks
 * the app-ops service directly instead of trying a query.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Model;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.TreeMap;

public class StatsUtils {

    @TargetApi(21)
    public static boolean IsUsageStatsRequired(Context context) {
        // Below API 21 this returns false, meaning no usage access is needed there.
        if (Build.VERSION.SDK_INT > 20) {
            try {
                @SuppressLint("WrongConstant")
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long time = System.currentTimeMillis();

                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - DateUtils.HOUR_IN_MILLIS, time);
                // Only a non-empty list for the last hour returns false; a null or empty result,
                // or a SecurityException, counts as missing access.
                if (!(stats == null || stats.isEmpty())) {
                    return false;
                }
            } catch (SecurityException e) {
                return true;
            }
            return true;
        }
        return false;
    }

    @TargetApi(21)
    public static String getPackageRunning(Context activity, long interval) {
        String last = "";
        if (IsUsageStatsRequired(activity)) {
            return last;
        }
        String topPackageName;
        @SuppressLint("WrongConstant")
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();

        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - interval, time);
        if (stats != null) {
            // Keying by last-used time leaves the most recent package under lastKey. For example,
            // entries used at 1000 and 5000 ms give the package from 5000. When two entries share
            // a time, only the later one in the list is kept.
            TreeMap<Long, UsageStats> usageMap = new TreeMap<>();
            for (int i = 0; i < stats.size(); i++) {
                UsageStats usageStats = stats.get(i);
                usageMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (!usageMap.isEmpty()) {
                topPackageName = usageMap.get(usageMap.lastKey()).getPackageName();
            } else {
                // With no entries in the window the result is an empty string, as it also is for a
                // null list.
                topPackageName = last;
            }
            last = topPackageName;
        }
        return last;
    }

    @SuppressLint({"WrongConstant"})
    @TargetApi(21)
    public static boolean usageStatsCheckAllowed(AppCompatActivity context) {
        // Returns true below API 21 and when the check throws SecurityException; otherwise only
        // MODE_ALLOWED counts as allowed.
        if (Build.VERSION.SDK_INT > 20) {
            try {
                return ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            } catch (SecurityException e) {
                return true;
            }
        }
        return true;
    }
}
