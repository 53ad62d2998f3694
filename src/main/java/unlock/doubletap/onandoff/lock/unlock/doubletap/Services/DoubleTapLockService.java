/*
 * Locks the screen when the user taps twice quickly, from a background service. onCreate adds a
 * transparent 2x2-pixel window that watches outside touches, so a touch almost anywhere reaches
 * onTouch as ACTION_OUTSIDE. onTap counts the taps, and a second tap within 200 ms calls
 * lockScreen, which either opens ActivityBlank or locks the device through DevicePolicyManager.
 * When the home-only preference is on, canHandleTouch accepts taps only over this app or a
 * launcher, judged by usage stats or running tasks. An optional notification keeps the service in
 * the foreground, and onStartCommand can switch it on or off.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Activity.ActivityBlank;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Activity.StartActivity;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Model.StatsUtils;
import unlock.doubletap.onandoff.lock.unlock.doubletap.R;
import unlock.doubletap.onandoff.lock.unlock.doubletap.SharedPrefsClass;

public class DoubleTapLockService extends Service implements View.OnTouchListener {
    //Last time the touch was tracked
    private volatile long last_Touch_Time = 0L;
    /**
     * Either start method sets this to true after startForeground returns, and
     * stopForegroundService checks it.
     */
    private boolean is_Foreground;
    /**
     * This app's package plus every launcher package, built once in onCreate; launchers installed
     * later are not in it.
     */
    private List<String> exclusion_List;
    private Notification notification;
    private Bitmap iconNotification;
    /**
     * Static so the application's crash handler can tell whether this service is running; it is
     * true from onCreate until onDestroy.
     */
    public static volatile boolean is_Enabled;
    //Number of taps detected
    private volatile int num_taps = 0;
    private WindowManager.LayoutParams view_Params;
    private WindowManager windowManager;
    /**
     * Longest gap, in milliseconds, allowed between the two taps of a double tap.
     */
    private static final int TOUCH_DELAY = 200;
    private ImageView hidden_View;

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
       // The notification switch: "true" shows the notification, "false" removes it.
       if (intent != null && "unlock.doubletap.onandoff.lock.unlock.doubletap.stopforegroundonly".equals(intent.getAction())) {
           if ("true".equals(intent.getStringExtra("status"))) {
               showNotification();
           } else {
               stopForegroundService();
           }
       }
       return super.onStartCommand(intent, flags, startId);
   }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

   @Override
   public void onDestroy() {
       super.onDestroy();
       is_Enabled=false;
       if (this.hidden_View != null) {
           hideHiddenView();
       }

       stopForegroundService();
   }

    //Leave the foreground state
    private void stopForegroundService() {
        if (this.is_Foreground) {
            // Passing true also removes the notification.
            stopForeground(true);
        }
    }

    //Retrieve the package names of all the home screen apps
    private List<String> getExclusionsList() {
        List<String> exclusionPackages = new ArrayList<>();
        // Counting this app's own package lets taps work while its screens are open.
        exclusionPackages.add(getPackageName());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // queryIntentActivities returns every app with a home activity, not only the default
        // launcher.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        for (int i = 0; i < resolveInfos.size(); i++) {
           exclusionPackages.add(resolveInfos.get(i).activityInfo.packageName);
        }
        return exclusionPackages;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();
        is_Enabled=true;
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        this.exclusion_List = getExclusionsList();
        // The view never consumes touches itself, but the listener set below still receives each
        // event first.
        this.hidden_View = new AppCompatImageView(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        this.hidden_View.setBackgroundColor(Color.TRANSPARENT);
        this.hidden_View.setOnTouchListener(this);

        // The service enters the foreground only when the user has turned the notification on;
        // otherwise it runs as a plain service.
        if(SharedPrefsClass.getDisplayNotification(this))
        {
            showNotification();
        }



        try {
            // If adding the window throws, StartActivity opens in a new task, and the service
            // keeps running without its touch window.
            showHiddenView();
        } catch (Exception e) {
            startActivity(new Intent(DoubleTapLockService.this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    private void showNotification() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            startInForeground();
        }
        else
        startInForegroundLegacy();
    }

    @SuppressLint({"WrongConstant", "NewApi"})
    private void startInForegroundLegacy() {

        Intent notificationIntent = new Intent(this, StartActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;

        // Request code 0 and flags 0 mean a matching PendingIntent that already exists is reused.
        pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        iconNotification = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        notification = new Notification.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name) + " ")
                .setTicker(getResources().getString(R.string.app_name) + " ")
                .setContentText("Touch to open")
                .setSmallIcon(R.mipmap.ic_small_notification)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(Bitmap.createScaledBitmap(iconNotification, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();

        // Id 101 is also used by startInForeground, so both paths post, and later remove, the same
        // notification.
        startForeground(101,
                notification);
        is_Foreground = true;


    }


    @SuppressLint({"NewApi", "WrongConstant"})
    private void startInForeground() {
        // Any failure here is dropped and is_Foreground keeps its earlier value.
        try {
            // The builder and the channel created below share this id.
            final String CHANNEL_ID = "2";

            Intent notificationIntent = new Intent(this, StartActivity.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent, 0);

            android.app.Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Tap to stop the service")
                    .setContentIntent(pendingIntent).build();

            // On API 26+ the channel has to exist before startForeground posts a notification on
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "Phone Protected";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("descp");
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }

            startForeground(101,
                    notification);
            is_Foreground = true;
        } catch (Exception e) {

        }


    }

    //Show the touch window
    @SuppressLint("WrongConstant")
    private void showHiddenView() {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           // The window is 2x2 pixels. Only its type differs by API level.
           this.view_Params = new WindowManager.LayoutParams(2, 2, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                   WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
           this.view_Params = new WindowManager.LayoutParams(2, 2, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                   WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
           }
        // Pinning the window to the top-left corner keeps it from covering anything.
        // FLAG_WATCH_OUTSIDE_TOUCH sends touches elsewhere as ACTION_OUTSIDE, and
        // FLAG_NOT_TOUCH_MODAL with FLAG_NOT_FOCUSABLE lets those touches still reach the apps
        // underneath.
        this.view_Params.gravity = Gravity.TOP | Gravity.LEFT;
        this.windowManager.addView(this.hidden_View, this.view_Params);
        this.hidden_View.setVisibility(View.VISIBLE);
    }

    //Hide the touch window
    private void hideHiddenView() {
        try {
            if (this.hidden_View != null) {
                // The field is set to null after removal, so a second call does nothing; errors
                // are printed and ignored.
                this.hidden_View.setVisibility(View.GONE);
                this.windowManager.removeView(this.hidden_View);
                this.hidden_View = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @SuppressLint("WrongConstant")
    public String getTopPackageName(Context context) {
        // getRunningTasks(1) reports at most the top task, and on newer API levels it may report
        // only this app's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        // No task reported: an empty name, which isHomeScreenInForeground answers with false.
        return tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();
    }

    @SuppressLint("WrongConstant")
    public String getHomePackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
    }



    public boolean isHomeScreenInForeground() {
        String packageNameInForeground = getTopPackageName(this);
        String homePackageName = getHomePackageName(this);
        if (!packageNameInForeground.isEmpty()) {
            // No single default launcher: guess from the package name
            if (homePackageName.equalsIgnoreCase("android")) {
                // For example, a top package named "com.sample.home" contains ".home" and so
                // counts as a launcher.
                return packageNameInForeground.toLowerCase().contains(".home") || packageNameInForeground.toLowerCase().contains("launcher");
            }
            return packageNameInForeground.equalsIgnoreCase(homePackageName);
        }
        return false;
    }

    public boolean isRunningInForeground() {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        // Compares the top activity's package with this app's package, ignoring case.
        if (tasks.get(0).topActivity.getPackageName().equalsIgnoreCase(getPackageName())) {
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean canHandleTouch() {
        // With the home-only option off, taps count in every app.
        if(!SharedPrefsClass.getTapHomeFromScreen(this))
        {
            return true;
        }

        if (Build.VERSION.SDK_INT > 20) {
            if (!StatsUtils.IsUsageStatsRequired(this)) {
                // With usage access, the package used most recently in the last hour decides, and
                // taps count only if it is in exclusion_List. getPackageRunning returns "" rather
                // than null, and "" is never in the list, so an empty hour rejects the tap.
                String current_Running_Package = StatsUtils.getPackageRunning(this, DateUtils.HOUR_IN_MILLIS);
                System.out.println(current_Running_Package);
                if (current_Running_Package == null) {
                    return false;
                }
                return this.exclusion_List.contains(current_Running_Package);
            }
        }
        // Without usage access, taps count while an ActivityBlank instance exists, while this app
        // is on top, or while a launcher is on top.
        if (ActivityBlank.activity_instance != null || isRunningInForeground()) {
            return true;
        }
        return isHomeScreenInForeground();
    }

    private void onTap(MotionEvent event) {
        //Only outside touches and presses count as taps
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE && event.getAction() != MotionEvent.ACTION_DOWN) return;

        if (!canHandleTouch()) return;
        // Example: a tap at 1000 ms sets the count to 1. A second tap at 1150 ms comes 150 ms
        // later, within TOUCH_DELAY, so the count resets and the screen locks. A second tap at
        // 1300 ms instead starts a new pair from 1300.
        if (num_taps == 0) {
            num_taps++;
            last_Touch_Time = System.currentTimeMillis();
            return;
        }
        long current_time = System.currentTimeMillis();
        if (current_time - last_Touch_Time > TOUCH_DELAY) {
            num_taps = 1;
            last_Touch_Time = current_time;

            return;
        }
        // The count is reset before locking, so a third quick tap starts a new pair instead of
        // locking again.
        num_taps = 0;
        last_Touch_Time = 0L;
        lockScreen();
    }

    @SuppressLint("WrongConstant")
    private void lockScreen() {

        // When the unlock service is enabled, ActivityBlank takes over locking. Otherwise the
        // device locks at once, which needs this app to be an active device administrator, and the
        // unlock overlay service is stopped.
        if (SharedPrefsClass.getTapServiceUnLockStatus(this)) {
            Intent activity_blank = new Intent(DoubleTapLockService.this, ActivityBlank.class);
            activity_blank.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activity_blank);
        } else {
            // Lock Device with its policy manager
            ((DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE)).lockNow();
            //Stop the unlock overlay service
            stopService(new Intent(DoubleTapLockService.this, DoubleTapUnLockService.class));
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTap(event);
        // Returning false leaves the event unconsumed.
        return false;
    }
}
