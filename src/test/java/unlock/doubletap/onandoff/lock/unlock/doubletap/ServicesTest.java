/*
 * Drives the two services through Robolectric. It covers the lock service's touch window, which
 * locks the device or starts ActivityBlank on a quick double tap, that service's foreground
 * notification, and the overlay service's own double tap. Touches go straight to the views the
 * services added to the shadow window manager. SystemClock.sleep advances the clock the
 * instrumented services read, so tap gaps are exact.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unlock.doubletap.onandoff.lock.unlock.doubletap.Host.app;
import static unlock.doubletap.onandoff.lock.unlock.doubletap.Host.grant;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Activity.ActivityBlank;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Activity.StartActivity;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapLockService;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapUnLockService;

/** The services are instrumented so that their System.currentTimeMillis follows the test's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unlock.doubletap.onandoff.lock.unlock.doubletap.Services")
public class ServicesTest {

    private static ShadowWindowManagerImpl windows(Service service) {
        // The shadow of the service's window manager lists every view the service added, in order.
        return Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
    }

    /** Touches with the given actions, the clock moving on by each gap before the next one. */
    private static void touch(View view, int action, long... gaps) {
        // The event's own times are 0, and the services time taps by the clock, which only sleep
        // advances.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        for (long gap : gaps) {
            SystemClock.sleep(gap);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
    }

    /** A window manager that refuses every window, as one does without the overlay grant. */
    @Implements(WindowManagerImpl.class)
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        @Override
        @Implementation
        public void addView(View view, ViewGroup.LayoutParams params) {
            throw new WindowManager.BadTokenException("permission denied for window type");
        }
    }

    private static boolean locked() {
        // Reads the keyguard's locked state, which the lock path ends up setting. Tests set it
        // back to false by hand before checking again.
        return app().getSystemService(KeyguardManager.class).isDeviceLocked();
    }

    @Test
    public void doubleTapLocksTheDeviceOrPutsTheOverlayUp() {
        grant(true, true, true);
        DoubleTapLockService service = Robolectric.setupService(DoubleTapLockService.class);
        // The service's first added view is its touch window.
        View window = windows(service).getViews().get(0);
        // Two outside touches 200 ms apart count as a double tap, so 200 ms is still within the
        // limit.
        touch(window, MotionEvent.ACTION_OUTSIDE, 200);
        assertTrue(locked());

        shadowOf(app().getSystemService(KeyguardManager.class)).setIsDeviceLocked(false);
        // With the overlay flag on, the double tap starts ActivityBlank instead of locking the
        // device.
        SharedPrefsClass.setTapServiceUnLockStatus(app(), true);
        // Down events count as taps too, here 100 ms apart.
        touch(window, MotionEvent.ACTION_DOWN, 100);
        assertFalse(locked());
        Intent blank = shadowOf(app()).getNextStartedActivity();
        assertEquals(ActivityBlank.class.getName(), blank.getComponent().getClassName());
        // The activity is built from the very intent the service sent, so it sees what it would on
        // a device.
        ActivityBlank activity = Robolectric.buildActivity(ActivityBlank.class, blank).setup().get();
        // It finishes inside onCreate after starting the overlay service.
        assertTrue(activity.isFinishing());
        assertEquals(DoubleTapUnLockService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onlyQuickTapsOverThisAppOrTheHomeScreenCount() {
        grant(true, true, true);
        View window = windows(Robolectric.setupService(DoubleTapLockService.class)).getViews().get(0);
        // 201 ms is one over the limit, so this pair is rejected.
        touch(window, MotionEvent.ACTION_OUTSIDE, 201);
        assertFalse(locked());
        // The slow tap became the first of a new pair.
        touch(window, MotionEvent.ACTION_OUTSIDE, 0);
        assertTrue(locked());

        shadowOf(app().getSystemService(KeyguardManager.class)).setIsDeviceLocked(false);
        // Three lifts 10 ms apart never lock the device, so lift events are not taps.
        touch(window, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(locked());

        // Another package used at time 2 is newer than this app's entry at 1, so that package is
        // in front and taps over it are ignored.
        Host.used("com.example.other", 2);
        touch(window, MotionEvent.ACTION_OUTSIDE, 10, 10);
        assertFalse(locked());
    }

    @Test
    public void withoutUsageAccessTapsCountOverTheLauncherOnly() {
        // Usage access is left out, so the service falls back to the running task list.
        grant(true, true, false);
        ActivityBlank.activity_instance = null;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        // Registers a home-screen activity so that the launcher package resolves.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        View window = windows(Robolectric.setupService(DoubleTapLockService.class)).getViews().get(0);
        // No task is reported.
        touch(window, MotionEvent.ACTION_OUTSIDE, 10);
        assertFalse(locked());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        // Once the top task belongs to the launcher package, the same double tap locks the device.
        shadowOf(app().getSystemService(ActivityManager.class)).setTasks(List.of(task));
        touch(window, MotionEvent.ACTION_OUTSIDE, 10);
        assertTrue(locked());
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void refusedTouchWindowOpensTheMainScreen() {
        // Setup alone starts the service, and adding its window fails at once.
        Robolectric.setupService(DoubleTapLockService.class);
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), main.getComponent().getClassName());
        // A service has no task of its own to start an activity in.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void notificationComesAndGoesWhileTheLockServiceRuns() {
        grant(true, true, true);
        // create alone starts no foreground notification.
        ServiceController<DoubleTapLockService> controller = Robolectric.buildService(DoubleTapLockService.class).create();
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
        Intent intent = new Intent("unlock.doubletap.onandoff.lock.unlock.doubletap.stopforegroundonly");
        // The status extra is a string, "true" to go foreground and "false" to stop. startCommand
        // takes flags and a start id.
        controller.withIntent(intent.putExtra("status", "true")).startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertFalse(shadowOf(controller.get()).isForegroundStopped());
        controller.withIntent(intent.putExtra("status", "false")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }

    @Test
    public void overlayLiftsOnTwoTouchesAtMost300msApart() {
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L); // a wall clock, as on a phone
        // Creating the service sets the static flag and adds the overlay window.
        ServiceController<DoubleTapUnLockService> controller = Robolectric.buildService(DoubleTapUnLockService.class).create();
        DoubleTapUnLockService service = controller.get();
        assertTrue(DoubleTapUnLockService.is_Unlock_Enabled);
        View overlay = windows(service).getViews().get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        // Two downs 301 ms apart are too slow, so the overlay stays.
        touch(overlay, MotionEvent.ACTION_DOWN, 301);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // The gap counts from the latest event of any kind, here the tap's lift.
        SystemClock.sleep(200);
        touch(overlay, MotionEvent.ACTION_UP);
        SystemClock.sleep(300);
        // Worked example: the last down came at 301 ms, the lift at 501 ms and this down at 801
        // ms. This down is 300 ms after the lift, which is within the limit, although it is 500 ms
        // after the earlier down, which is not.
        touch(overlay, MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Destroying the service removes the overlay and clears the static flag.
        controller.destroy();
        assertTrue(windows(service).getViews().isEmpty());
        assertFalse(DoubleTapUnLockService.is_Unlock_Enabled);
    }
}
