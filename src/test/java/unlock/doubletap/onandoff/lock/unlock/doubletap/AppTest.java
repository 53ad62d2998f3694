/*
 * Robolectric checks of app-wide wiring: the crash handler the Application installs, the
 * manifest's boot receiver, and the policy the device-admin receiver declares. Each test drives
 * the real component through the host APIs the platform would use, then reads the preferences and
 * the shadow's record of service starts and stops.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static unlock.doubletap.onandoff.lock.unlock.doubletap.Host.app;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Receiver.MyAdminReceiver;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapLockService;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapScreenLockUnlockApplication;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapUnLockService;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void crashHandlerClearsTheFlagsStopsTheServicesReportsAndExits() {
        List<Throwable> reported = new ArrayList<>();
        // The recording handler is installed first, so that when onCreate runs the app's handler
        // finds it as the previous default, and the test can check that the crash is passed on to
        // it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> reported.add(throwable));
        app().onCreate();
        assertTrue(app() instanceof DoubleTapScreenLockUnlockApplication);
        assertNotNull(DoubleTapScreenLockUnlockApplication.firebaseAnalytics);
        SharedPrefsClass.setTapServiceLockStatus(app(), true);
        SharedPrefsClass.setTapServiceUnLockStatus(app(), true);
        DoubleTapLockService.is_Enabled = true;
        DoubleTapUnLockService.is_Unlock_Enabled = true;
        // This security manager turns System.exit into an exception that carries the status, so
        // the handler's exit does not end the test JVM. The empty checkPermission lets every other
        // action through, including removing this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        RuntimeException crash = new RuntimeException();
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // Reached only if the handler returns without calling exit.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            // Removed in finally so that later tests run without it, whatever happened above.
            System.setSecurityManager(null);
        }
        assertEquals(List.of(crash), reported);
        assertFalse(SharedPrefsClass.getTapServiceLockStatus(app()));
        assertFalse(SharedPrefsClass.getTapServiceUnLockStatus(app()));
        // Stops are read in order, and the lock service is stopped before the overlay service.
        assertEquals(DoubleTapLockService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(DoubleTapUnLockService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void bootRestartsEachServiceWhoseFlagIsOn() throws Exception {
        SharedPrefsClass.setTapServiceLockStatus(app(), true);
        // The host delivers BOOT_COMPLETED to the receiver that the manifest names for it.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The receiver class comes from the manifest's resolution of the intent, so the test
        // follows whatever class the manifest names.
        String receiver = app().getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onReceive(app(), boot);
        assertEquals(DoubleTapLockService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Only the lock flag was set, so no second start is expected.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void adminReceiverAsksForForceLock() throws Exception {
        // GET_META_DATA is needed so that DeviceAdminInfo can read the policy resource from the
        // receiver's meta-data.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app().getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(MyAdminReceiver.class.getName(), receivers.get(0).activityInfo.name);
        assertTrue(new DeviceAdminInfo(app(), receivers.get(0)).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
    }
}
