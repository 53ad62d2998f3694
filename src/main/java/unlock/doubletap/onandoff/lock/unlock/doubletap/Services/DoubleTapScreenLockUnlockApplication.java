package unlock.doubletap.onandoff.lock.unlock.doubletap.Services;

import android.app.Application;
import android.content.Intent;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import unlock.doubletap.onandoff.lock.unlock.doubletap.SharedPrefsClass;

public class DoubleTapScreenLockUnlockApplication extends Application {
    public static FirebaseAnalytics firebaseAnalytics=null;

    @Override
    public void onCreate() {

        // Installed before super.onCreate and the SDK setup, so crashes during their
        // initialization are caught too.
        CatchExceptionApp();

        super.onCreate();

        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("TEST_DEVICE_HASH");

        //Onesignal init

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        //Firebase analytics init
        firebaseAnalytics= FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);


    }


    private void CatchExceptionApp() {
        // On any uncaught exception, both saved service flags are cleared so BootReciever will not
        // restart the services after a reboot. Running services are then stopped, the throwable
        // goes on to the handler that was set before (the system's logs and reports it), and the
        // process exits with status 1.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                SharedPrefsClass.setTapServiceLockStatus(DoubleTapScreenLockUnlockApplication.this, false);
                SharedPrefsClass.setTapServiceUnLockStatus(DoubleTapScreenLockUnlockApplication.this, false);

                if (DoubleTapLockService.is_Enabled)
                    stopService(new Intent(DoubleTapScreenLockUnlockApplication.this, DoubleTapLockService.class));
                if (DoubleTapUnLockService.is_Unlock_Enabled)
                    stopService(new Intent(DoubleTapScreenLockUnlockApplication.this, DoubleTapUnLockService.class));
                if (previousHandler != null)
                    previousHandler.uncaughtException(thread, throwable);
                System.exit(1);
            }
        });
    }
}
