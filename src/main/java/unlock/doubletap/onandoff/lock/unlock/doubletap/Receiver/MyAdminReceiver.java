package unlock.doubletap.onandoff.lock.unlock.doubletap.Receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component (force-lock policy) that lockNow needs active.
 */
public class MyAdminReceiver extends DeviceAdminReceiver {
}
