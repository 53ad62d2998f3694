/*
 * Covers the whole screen with a window that absorbs every touch and sets the screen brightness
 * off while it shows, until the user taps twice quickly. onCreate adds the window built by
 * createLayoutParams. onTouch watches for the double tap and calls stopSelf, and onDestroy then
 * removes the window and clears is_Unlock_Enabled. Returning START_STICKY asks the system to
 * recreate the service if its process is killed.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Activity.StartActivity;
import unlock.doubletap.onandoff.lock.unlock.doubletap.R;

public class DoubleTapUnLockService extends Service implements View.OnTouchListener {

    private View overlayView;
    private long lastTouchTime = 0;
    private WindowManager windowManager;

    /**
     * Static so other classes, such as the application's crash handler, can tell whether the
     * overlay is running.
     */
    public static volatile boolean is_Unlock_Enabled;
    private static Context appContext;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();
        is_Unlock_Enabled = true;

        overlayView = new LinearLayout(DoubleTapUnLockService.this);
        overlayView.setBackgroundResource(R.drawable.icon_tnm);
        overlayView.setOnTouchListener(this);
        windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        windowManager.addView(overlayView, createLayoutParams());
    }

    @Override
    public void onDestroy() {
        if (windowManager != null) {
            windowManager.removeView(overlayView);
        }
        is_Unlock_Enabled = false;
    }

    /**
     * Detect two taps of user within 300 ms
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gap is measured from the last touch event of any kind, usually the first tap's
        // ACTION_UP. Example: DOWN at t, UP at t+80 ms and DOWN at t+250 ms give a 170 ms gap, so
        // the service stops. A DOWN 400 ms after that UP only restarts the timing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && (System.currentTimeMillis() - lastTouchTime) <= 300) {
            lastTouchTime = 0;
            // Stop service, so that screen can be unlocked using security features available on the device
            stopSelf();
        } else {
            // not double tap
            lastTouchTime = System.currentTimeMillis();
        }
        // Returning true consumes every touch, so nothing under the overlay receives it.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams
                (WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // This type is kept only below API 26; on API 26+ the overlay type replaces it.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        while (true) {
            try {
                // API 26+ refuses the error-window type to apps; the overlay type stays touchable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                // BRIGHTNESS_OVERRIDE_OFF sets the screen to its lowest brightness while this
                // window shows.
                params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
                params.alpha = 1.0f;
                // Only FLAG_NOT_FOCUSABLE is set, so the full-screen window still takes every
                // touch while key input goes elsewhere.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.TRANSLUCENT;
                return params;
            } catch (Exception e) {
                startActivity(new Intent(DoubleTapUnLockService.this, StartActivity.class));
                e.printStackTrace();
            }
        }
    }
}
