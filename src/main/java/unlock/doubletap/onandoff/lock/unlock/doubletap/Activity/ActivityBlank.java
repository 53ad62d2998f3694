/*
 * Starts the overlay service from an activity context and then closes at once, so none of it stays
 * on screen. While an instance exists it can be reached through the static activity_instance, and
 * onDestroy clears that field again.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapUnLockService;

/**
 * Opened by the lock service's double tap while the screen-on flag is set: puts the unlock overlay
 * up and finishes.
 */
public class ActivityBlank extends Activity {
    public static ActivityBlank activity_instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_instance = this;
        startService(new Intent(this, DoubleTapUnLockService.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity_instance = null;
    }
}
