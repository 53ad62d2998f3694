/*
 * Shared helpers that set up the host side of a test through Robolectric shadows: permission
 * grants, usage-stats entries, the running-service list, launching the main screen, and pressing a
 * button in the newest dialog. Each call changes shadow state that lasts until the test ends.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.List;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Activity.StartActivity;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Receiver.MyAdminReceiver;

/** The host's part in the tests: grants, running services, the launched screen, dialog buttons. */
final class Host {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ComponentName admin() {
        // The component name of the app's device-admin receiver, used both to make it active and
        // to compare against admin request extras.
        return new ComponentName(app(), MyAdminReceiver.class);
    }

    /** Overlay grant, active device admin, and usage access with this app as the last one used. */
    static void grant(boolean overlay, boolean admin, boolean usage) {
        ShadowSettings.setCanDrawOverlays(overlay);
        if (admin) {
            shadowOf(app().getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin());
        }
        if (usage) {
            // A last-used time of 1 makes this app the most recent until a test adds a later
            // entry, as ServicesTest does with 2.
            used(app().getPackageName(), 1);
        }
    }

    static void used(String packageName, long lastTimeUsed) {
        // First and last timestamps of 0 and Long.MAX_VALUE put the entry inside any query window
        // the app uses.
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(0)
                        .setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(lastTimeUsed).build());
    }

    /** Lists the given services as running, as ActivityManager reports them. */
    static void running(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), service);
            infos.add(info);
        }
        // Replaces any list set earlier rather than adding to it.
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(infos);
    }

    static StartActivity launch() {
        // setup runs create, start, post-create, resume and visible, so the screen is fully shown
        // when it is returned.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static Dialog click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Throws if the newest dialog has no view with the given button id.
        dialog.findViewById(buttonId).performClick();
        return dialog;
    }
}
