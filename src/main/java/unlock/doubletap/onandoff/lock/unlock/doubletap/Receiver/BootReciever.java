package unlock.doubletap.onandoff.lock.unlock.doubletap.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapLockService;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapUnLockService;
import unlock.doubletap.onandoff.lock.unlock.doubletap.SharedPrefsClass;

/**
 * After boot, restarts each service whose saved flag is on, so the user's choice survives a
 * reboot. The two checks are independent, so both services may start.
 */
public class BootReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SharedPrefsClass.getTapServiceLockStatus(context)) {
            Intent lockService = new Intent(context, DoubleTapLockService.class);
            // From API 26 an app in the background may start a service only as a foreground one,
            // which the lock service becomes in its onCreate while its notification is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SharedPrefsClass.getDisplayNotification(context)) {
                context.startForegroundService(lockService);
            } else {
                context.startService(lockService);
            }
        }
        if (SharedPrefsClass.getTapServiceUnLockStatus(context)) {
            context.startService(new Intent(context, DoubleTapUnLockService.class));
        }
    }
}
