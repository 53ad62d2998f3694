/*
 * Checks helpers of the model layer: the event names chosen for ad results, logging those names to
 * analytics, and reading usage stats and the usage-access app op. Usage entries come from
 * Host.used, which feeds the shadow UsageStatsManager.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unlock.doubletap.onandoff.lock.unlock.doubletap.Host.app;

import android.app.AppOpsManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Activity.StartActivity;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Model.AppUtils;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Model.StatsUtils;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void adEventNamesFollowScreenResultAndNetwork() {
        // The columns are screen, ad loaded, network, expected interstitial key and expected
        // banner key. The rows show that screen and network match without regard to case, that
        // every network other than admob takes the startapp keys, and that an unknown screen gives
        // ads_unknown for both keys.
        String[][] cases = {
                {"main_scrren", "true", "ADMOB", "intestrial_home_main", "banner_home_main"},
                {"MAIN_SCRREN", "false", "admob", "intestrial_home_main_fail", "banner_home_main_fail"},
                {"MAIN_SCRREN", "true", "startapp", "startapp_home_main", "startapp_banner_home_main"},
                {"MAIN_SCRREN", "false", "other", "startapp_intestrial_home_main_fail", "startapp_banner_home_main_fail"},
                {"permissons", "true", "admob", "intestrial_permisssions", "banner_permisssions"},
                {"PERMISSONS", "false", "admob", "intestrial_permisssions_fail", "banner_permisssions_fail"},
                {"PERMISSONS", "true", "startapp", "startapp_intestrial_permisssions", "startapp_banner_permisssions"},
                {"PERMISSONS", "false", "startapp", "startapp_intestrial_permisssions_fail", "startapp_banner_permisssions_fail"},
                {"MAIN_SCREEN", "true", "admob", "ads_unknown", "ads_unknown"},
        };
        for (String[] c : cases) {
            boolean loaded = Boolean.parseBoolean(c[1]);
            assertEquals(c[3], AppUtils.contextBasedFirebaseInterstitialKeys(c[0], loaded, c[2]));
            assertEquals(c[4], AppUtils.contextBasedFirebaseBannerKeys(c[0], loaded, c[2]));
        }

        AppUtils.logFirebaseEvent(app(), "intestrial_home_main", "banner_home_main");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Each analytics log line starts with the event name, so only the first word is
            // compared.
            logged.add(item.msg.split(" ")[0]);
        }
        assertEquals(List.of("intestrial_home_main", "banner_home_main"), logged);
    }

    @Test
    public void usageStatsGiveTheMostRecentApp() {
        assertTrue(StatsUtils.IsUsageStatsRequired(app()));
        // With no usage entries, no package is found and an empty result comes back.
        assertEquals("", StatsUtils.getPackageRunning(app(), 3600000));
        // The entries are added out of order, and the one with the largest last-used time wins: 9
        // beats 5 and 1 whatever the insertion order.
        Host.used("com.example.older", 5);
        Host.used("com.example.newest", 9);
        Host.used("com.example.old", 1);
        // Once any usage entry exists, usage stats no longer count as required.
        assertFalse(StatsUtils.IsUsageStatsRequired(app()));
        assertEquals("com.example.newest", StatsUtils.getPackageRunning(app(), 3600000));

        StartActivity activity = Host.launch();
        assertTrue(StatsUtils.usageStatsCheckAllowed(activity));
        // Setting the app op to ignored for this uid and package makes the access check fail.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(StatsUtils.usageStatsCheckAllowed(activity));
    }
}
