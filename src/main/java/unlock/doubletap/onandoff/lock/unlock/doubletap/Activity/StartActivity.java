/*
 * A settings screen for two double-tap features: a screen-off switch backed by
 * DoubleTapLockService and a screen-on switch whose state is kept in preferences. A third switch
 * controls that service's notification. Turning either feature on requires three grants: drawing
 * over other apps, an active device admin for MyAdminReceiver, and usage access. The permission
 * dialog, NavigationCheck and onActivityResult loop through the settings screens until all three
 * hold, and pendingRequest remembers which switch started the loop. SharedPrefsClass holds the
 * desired on/off state, and resyncSwitches and enableOrDisableControls copy it back onto the
 * switches and services. When online, onCreate loads ads, and the back button sometimes offers a
 * rating prompt.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.util.List;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Ads.AdmobBannerAds;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Ads.FacebookNative;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Ads.FullindustrialAds;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Ads.UtilsMAIN;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Model.StatsUtils;
import unlock.doubletap.onandoff.lock.unlock.doubletap.R;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Receiver.MyAdminReceiver;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapLockService;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapUnLockService;
import unlock.doubletap.onandoff.lock.unlock.doubletap.SharedPrefsClass;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept static so code outside this instance can read it; nothing in this class reads or writes
     * it after initialisation.
     */
    private static boolean activityOnTop = false;
    /**
     * Static, but assigned in init, so these always point at the switches of the most recently
     * created instance.
     */
    public static Switch screen_off, screen_on;
    public static Switch switch_notification;
    /**
     * Not an activity result code. It is passed to show_PopUp_PermissionAccess to pick the overlay
     * path instead of the switch codes 1 and 2. The overlay settings screen itself is started with
     * 333.
     */
    public int RequestOverlayPermission = 143;
    public RelativeLayout rel;
    /**
     * mComponentName identifies MyAdminReceiver. It is the same component for every isAdminActive,
     * add-admin and removeActiveAdmin call, so the checks and the grant always refer to one admin.
     */
    public DevicePolicyManager mDevicePolicyManager;
    public ComponentName mComponentName;
    /**
     * Kept as a field so that show_PopUp_Settings can dismiss an earlier copy before building a
     * new one.
     */
    Dialog customDialog_settings = null;

    ProgressDialog pd2;


    FirebaseDatabase database = null;
    /**
     * -1 means no switch is waiting for permissions. The switch listeners, warningDialog and the
     * grant button set it just before NavigationCheck, which reads it once all grants hold.
     */
    int pendingRequest = -1;
    AlertDialog.Builder builder;
    /**
     * Cached results of the last permission check. is_usage_stats is true while StatsUtils still
     * reports usage access as required. Both are re-read before each decision rather than trusted.
     */
    public boolean isAdmin = false;
    public boolean is_usage_stats = false;
    NativeAdLayout nativeAdLayout1;
    private ImageView img_gif, im_share, im_feedback, im_rate;
    private Typeface Font_Medium, Font_Regular;

    private TextView tv_screen_off, tv_screen_on, tv_uninstall, txt_header;
    private RelativeLayout rel_screen_off, rel_screen_on, rel_uninstall;
    /**
     * Back-press counter, persisted through SharedPrefsClass, that decides when the rating prompt
     * appears.
     */
    public int shareCount = 0;

    DatabaseReference rootRef, demoRef_intestrial, demoRef_banner, ads_root_reference;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The stored id is copied into the shared static only when it is non-blank and is
            // neither the placeholder "STARTAPPID" nor the text "null", compared
            // case-insensitively. Otherwise the static keeps its previous value. Any exception is
            // printed and start-up continues.
            String startAppID = SharedPrefsClass.getStartAppId(StartActivity.this);
            if(startAppID != null && startAppID.trim().length() >0 && !(startAppID.equalsIgnoreCase("STARTAPPID")) && !(startAppID.equalsIgnoreCase("null")))
            {
                SharedPrefsClass.AD_start_app_Appid = startAppID;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // The layout must be set before the ad loaders and init look up their containers by id.
        setContentView(R.layout.activity_start);
        // Ads are requested only with a network connection. The interstitials are initialised and
        // loaded here so that onBackPressed can show one later.
        if(UtilsMAIN.isOnline(getApplicationContext()))
        {
            /*FB */
            nativeAdLayout1 = findViewById(R.id.native_ad_container1);
            FacebookNative.loadFBNativeAd(nativeAdLayout1,getApplicationContext());

            LinearLayout admobLayout = findViewById(R.id.ad_view);
            AdmobBannerAds.loadAdmobBannerAds(getApplicationContext(),admobLayout, AdSize.LARGE_BANNER);

            /*LoadAdmob Intestrials */
            FullindustrialAds.initAdmobInterstitial(getApplicationContext(), 2);
            FullindustrialAds.loadAdmobInterstitial();

            /*LoadFaceBook Intestrials */
            FullindustrialAds.initFBInterstitial(getApplicationContext(), 2);
            FullindustrialAds.loadFBInterstitial();
        }
        // Runs even when offline, so the switches work without any ads loaded.
        init();
    }

    @SuppressLint("WrongConstant")
    private void init() {
        // Binds the views, builds the admin component and loads the fonts, then hands off to
        // setControls. The dialogs built later use Font_Medium and Font_Regular, so they depend on
        // this method having run.
        tv_uninstall = findViewById(R.id.txt_uninstall);

        img_gif = findViewById(R.id.img_gif);
        rel_screen_off = findViewById(R.id.rel1);
        rel_screen_on = findViewById(R.id.rel_off1);

        rel_uninstall = findViewById(R.id.rel_uninstall);
        txt_header = findViewById(R.id.hometitletxt);


        tv_screen_off = findViewById(R.id.screen_off_txt);
        tv_screen_on = findViewById(R.id.screen_on_txt);

        // mDevicePolicyManager and mComponentName must be assigned before setControls, which
        // queries admin status straight away.
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mComponentName = new ComponentName(this, MyAdminReceiver.class);

        Font_Medium = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Medium.ttf");
        Font_Regular = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
        tv_screen_off.setTypeface(Font_Regular);
        tv_screen_on.setTypeface(Font_Regular);
        tv_uninstall.setTypeface(Font_Regular);
        txt_header.setTypeface(Font_Regular);


        screen_off = findViewById(R.id.screen_off_switch);
        screen_on = findViewById(R.id.screen_on_switch);
        switch_notification = findViewById(R.id.ic_notification_switch);
        // Only these two views use this activity as their click listener, which matches the two
        // ids handled in onClick.
        rel_uninstall.setOnClickListener(this);
        im_feedback = findViewById(R.id.im_feedback);
        im_feedback.setOnClickListener(this);
        setControls();
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {

        }
    }

    /**
     * Restores the switch states first and attaches the listeners afterwards. Because of that
     * order, the setChecked calls made during this first pass fire no listener, so no permission
     * dialog pops up at start-up.
     */
    public void setControls() {
        switch_notification.setChecked(SharedPrefsClass.getDisplayNotification(this));

        // Uses the variant without a dialog. If the overlay permission is missing at start-up, the
        // switches and stored states are cleared silently instead of prompting.
        boolean is_draw_over_lay = checkIsDrawOverlayEnabledNoDialog();
        if (is_draw_over_lay) {
            isAdmin = mDevicePolicyManager.isAdminActive(mComponentName);
            is_usage_stats = StatsUtils.IsUsageStatsRequired(this);
            // Stored states are restored only when admin is active and usage access is no longer
            // required. Otherwise disableAllServices also resets both stored flags; for example,
            // with admin active but usage access missing, both features are stored as off.
            if (isAdmin && !is_usage_stats) {
                enableOrDisableControls();
            } else
                disableAllServices();
        }


        // Turning the switch off stores false and stops the unlock service at once. Turning it on
        // only leads to the stored flag being set once every grant holds; nothing in this class
        // starts DoubleTapUnLockService.
        screen_on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    SharedPrefsClass.setTapServiceUnLockStatus(StartActivity.this, false);
                    enableOrDisableUnlockService(false);
                    return;
                }

                // If the overlay grant is missing, this call shows the overlay dialog and runs
                // disableAllServices. That unchecks this switch and re-enters the listener with
                // isChecked false, which stores false.
                boolean is_draw_over_lay = checkIsDrawOverlayEnabled();
                if (isChecked) {
                    if (is_draw_over_lay) {
                        isAdmin = mDevicePolicyManager.isAdminActive(mComponentName);
                        is_usage_stats = StatsUtils.IsUsageStatsRequired(StartActivity.this);

                        // Any missing grant sends the user to the permission dialog tagged with
                        // switch code 2.
                        if (!isAdmin || is_usage_stats) {
                            show_PopUp_PermissionAccess(StartActivity.this, 2);
                        } else {
                            // The warning appears each time until the user picks its "never show
                            // again" button, which clears this flag.
                            if (SharedPrefsClass.getStatusWarningDialog(StartActivity.this)) {
                                warningDialog();
                            } else {
                                if (isAdmin && !is_usage_stats) {
                                    if (checkIsDrawOverlayEnabled()) {
                                        // With every grant present, NavigationCheck goes straight
                                        // to storing the unlock flag as true and resyncing the
                                        // switches.
                                        pendingRequest = 2;
                                        NavigationCheck();
                                    } else {
                                        show_PopUp_PermissionAccess(StartActivity.this, 2);
                                    }
                                } else {
                                    show_PopUp_PermissionAccess(StartActivity.this, 2);
                                }

                            }
                        }
                    }
                }
            }
        });


        // Always stores the new notification choice. The lock service is told only while the
        // screen-off switch is on, and the choice is sent as the text "true" or "false" in the
        // "status" extra.
        switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefsClass.setDisplayNotification(StartActivity.this, isChecked);
                if (screen_off.isChecked()) {
                    Intent serviceIntent = new Intent(StartActivity.this, DoubleTapLockService.class);
                    serviceIntent.setAction("unlock.doubletap.onandoff.lock.unlock.doubletap.stopforegroundonly");
                    serviceIntent.putExtra("status", "" + isChecked);
                    // From API 26, startForegroundService is used. The platform then expects the
                    // service to call startForeground shortly after it starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }

                }
            }
        });

        screen_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The overlay is checked before isChecked, so even turning this switch off prompts
                // for the overlay when that grant is missing.
                boolean is_draw_over_lay = checkIsDrawOverlayEnabled();
                if (!is_draw_over_lay) {
                    return;
                }
                if (!isChecked) {
                    SharedPrefsClass.setTapServiceLockStatus(StartActivity.this, false);
                    enableOrDisablelockService(false);
                } else {
                    is_draw_over_lay = checkIsDrawOverlayEnabled();
                    if (is_draw_over_lay) {
                        isAdmin = mDevicePolicyManager.isAdminActive(mComponentName);
                        is_usage_stats = StatsUtils.IsUsageStatsRequired(StartActivity.this);

                        if (!isAdmin || is_usage_stats) {
                            show_PopUp_PermissionAccess(StartActivity.this, 1);
                        } else {
                            // Switch code 1. Once NavigationCheck stores the lock flag,
                            // resyncSwitches reaches enableOrDisableControls, which starts
                            // DoubleTapLockService.
                            pendingRequest = 1;

                            NavigationCheck();
                        }
                    }
                }

            }
        });


    }


    public void dismissProgressBar() {
        if (pd2 != null)
            pd2.dismiss();
    }

    /**
     * Creates one ProgressDialog lazily and reuses it on later calls.
     */
    private void showProgrssBar() {
        if (pd2 == null) {
            pd2 = new ProgressDialog(this);
            pd2.setMessage(this.getResources().getString(R.string.please_wait_lable));
        }
        pd2.show();
    }

    /**
     * Below API 23 the overlay grant is treated as present. When it is missing, this method shows
     * the prompt and clears every service before returning false, so callers only need to stop.
     */
    public boolean checkIsDrawOverlayEnabled() {

        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isGranted = Settings.canDrawOverlays(this);
        }

        if (!isGranted) {
            show_PopUp_PermissionAccess(this, RequestOverlayPermission);
            disableAllServices();
        }
        return isGranted;
    }

    private boolean checkIsDrawOverlayEnabledNoDialog() {

        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isGranted = Settings.canDrawOverlays(this);
        }

        if (!isGranted) {
            disableAllServices();
        }
        return isGranted;
    }

    /**
     * Opens the overlay settings page for this package. Below API 23 the method does nothing.
     */
    public void NavigationForDrawOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent1, 333);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the device-admin request and 222 the usage-access request. A 111 result falls
        // through to the 222 test and returns there. The usage-access screen reports no result, so
        // its grant is read again. The overlay screen (333) has no branch here; onResume rechecks
        // that permission instead.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.admin_active), Toast.LENGTH_SHORT).show();
                enable_Status();
            } else {
                disableAllServices();
            }
        }
        if (requestCode != 222) {
            return;
        }
        if (!StatsUtils.IsUsageStatsRequired(this)) {
            enable_Status();
        } else {
            disableAllServices();
        }
    }

    public void enable_Status() {

        // Re-runs NavigationCheck after each granted screen, so the remaining grants are requested
        // in turn until both hold.
        NavigationCheck();
    }

    public void NavigationCheck() {
        // If admin and usage access are both missing, both settings screens are started in the
        // same call. Each returns through onActivityResult, which calls back here.
        isAdmin = mDevicePolicyManager.isAdminActive(mComponentName);
        is_usage_stats = StatsUtils.IsUsageStatsRequired(this);
        if (!isAdmin) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentName);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.description));
            startActivityForResult(intent, 111);
        }
        if (is_usage_stats) {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 222);
        }
        if (isAdmin && !is_usage_stats) {
            // pendingRequest 1 means the screen-off switch asked and 2 means the screen-on switch
            // asked. resyncSwitches resets it to -1 afterwards.
            if (pendingRequest == 2) {
                SharedPrefsClass.setTapServiceUnLockStatus(this, true);
            } else if (pendingRequest == 1) {
                SharedPrefsClass.setTapServiceLockStatus(this, true);
            }
            // Resync even when pendingRequest is -1, so the switches match the stored flags after
            // any successful round trip.
            resyncSwitches();

        }
    }



    @SuppressLint("WrongConstant")
    public void addAutoStartup() {
        try {
            // Recorded as shown before the launch is attempted, so the settings popup is not
            // offered again even if no screen opens.
            SharedPrefsClass.setSettingsDialogShown(this, true);

            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            // Five manufacturer names map to their own auto-start settings components. For any
            // other manufacturer the intent is left without a component.
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            // The screen is started only when the package manager resolves at least one activity
            // for the intent. Any exception is logged.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exc", String.valueOf(e));
        }
    }

    public void resyncSwitches() {
        // Uses locals, so the isAdmin and is_usage_stats fields are not updated here. Called from
        // the dialog's cancel button and from NavigationCheck.
        boolean isAdmin1 = mDevicePolicyManager.isAdminActive(mComponentName);
        boolean is_usage_stats1 = StatsUtils.IsUsageStatsRequired(this);
        if (!isAdmin1 || is_usage_stats1) {
            disableAllServices();

        } else {


            enableOrDisableControls();
        }
        //reset pending request
        pendingRequest = -1;
    }

    private void showUninstallInterstitials(String status) {
    }


    private void enableOrDisableControls() {
        // On one manufacturer, the auto-start popup appears on every call until addAutoStartup
        // records it as shown. Its cancel button does not record it.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            boolean is_xiaomi_status = SharedPrefsClass.getSettingsDialogShown(this);
            if (!is_xiaomi_status) {
                show_PopUp_Settings(this);
            }
        }
        // Calling startService on a service that is already running only delivers another start
        // request, so repeating this on every resync is allowed.
        if (SharedPrefsClass.getTapServiceLockStatus(this)) {
            screen_off.setChecked(true);
            startService(new Intent(StartActivity.this, DoubleTapLockService.class));
        } else {
            screen_off.setChecked(false);
            if (isMyServiceRunning(DoubleTapLockService.class)) {
                stopService(new Intent(StartActivity.this, DoubleTapLockService.class));
            }
        }
        // The unlock flag only sets the switch. When the flag is off, the service is stopped only
        // if isMyServiceRunning finds it.
        if (SharedPrefsClass.getTapServiceUnLockStatus(this)) {
            screen_on.setChecked(true);
        } else {
            screen_on.setChecked(false);
            if (isMyServiceRunning(DoubleTapUnLockService.class)) {
                stopService(new Intent(StartActivity.this, DoubleTapUnLockService.class));
            }
        }

    }

    /**
     * Only stops the lock service, and only when isMyServiceRunning reports it as running. The
     * callers store the flag themselves.
     */
    public void enableOrDisablelockService(boolean flag) {

        if (isMyServiceRunning(DoubleTapLockService.class)) {
            stopService(new Intent(StartActivity.this, DoubleTapLockService.class));
        }
    }

    public void enableOrDisableUnlockService(boolean flag) {
        if (isMyServiceRunning(DoubleTapUnLockService.class)) {
            stopService(new Intent(StartActivity.this, DoubleTapUnLockService.class));
        }

    }

    /**
     * The stored flags are cleared before the switches are unchecked. Any listener fired by
     * setChecked(false), and any later resync, then sees the off state.
     */
    private void disableAllServices() {
        SharedPrefsClass.setTapServiceLockStatus(this, false);
        SharedPrefsClass.setTapServiceUnLockStatus(this, false);
        if (isMyServiceRunning(DoubleTapLockService.class)) {
            stopService(new Intent(StartActivity.this, DoubleTapLockService.class));
        }
        if (isMyServiceRunning(DoubleTapUnLockService.class)) {
            stopService(new Intent(StartActivity.this, DoubleTapUnLockService.class));
        }
        screen_off.setChecked(false);
        screen_on.setChecked(false);

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // Dispatches on the two ids registered in init; other ids are ignored.
        int id = v.getId();
        if (id == R.id.rel_uninstall) {
            show_PopUp_DeactivateAdmin(this);
        } else if (id == R.id.im_feedback) {
            SendEmail();
        }
    }

    private void SendEmail() {

        // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, and the
        // chooser lets the user pick one.
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        PackageInfo pInfo = null;
        try {
            pInfo = StartActivity.this.getPackageManager().getPackageInfo(StartActivity.this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        StringBuilder strBuild = new StringBuilder();
        strBuild.append("android : " + Build.VERSION.RELEASE);
        // Scans every public constant of Build.VERSION_CODES. Each constant whose int value equals
        // SDK_INT adds its name to the subject; for example, on API 29 the subject reads "android
        // : 10 , Q , sdk=29 ; App Version : …".
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;
            try {
                // For a static field, reflection ignores the object argument. A constant that
                // cannot be read as an int throws, is caught, and keeps -1, so it never matches.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                strBuild.append(" , ");
                strBuild.append(fieldName);
                strBuild.append(" , ");
                strBuild.append("sdk=");
                strBuild.append(fieldValue);
            }

        }
        strBuild.append(" ; App Version : " + version);
        String uriText = "mailto:" + Uri.encode("feedback@mail.example") +
                "?subject=" + Uri.encode(strBuild.toString());
        Uri uri = Uri.parse(uriText);

        intent.setData(uri);
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * Confirmation before giving up device admin. context must be an AppCompatActivity, and any
     * exception while building the dialog returns without showing it.
     */
    public void show_PopUp_DeactivateAdmin(Context context) {
        Dialog customDialog;
        Window window;
        int dwidth;
        try {
            Rect rect = new Rect();
            ((AppCompatActivity) context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            customDialog = new Dialog(context);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCancelable(true);
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.upgrade_account_popup, null);
            TextView message = v.findViewById(R.id.tv_upgrade_account);
            TextView btn_cancel = v.findViewById(R.id.btn_cancel);
            TextView btn_upgrade = v.findViewById(R.id.btn_upgrade);
            LinearLayout buttons_layout = v.findViewById(R.id.buttons_layout);
            buttons_layout.setPadding(20, 0, 20, 25);

            btn_cancel.setTypeface(Font_Medium);
            btn_upgrade.setTypeface(Font_Medium);
            message.setTypeface(Font_Regular);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    showUninstallInterstitials("2");
                }
            });
            btn_upgrade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showUninstallInterstitials("2");
                    // After the admin is removed, both flags are cleared and the lock service is
                    // stopped. If the screen-on switch was checked, unchecking it fires its
                    // listener, which stops the unlock service too.
                    mDevicePolicyManager.removeActiveAdmin(mComponentName);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.disableadmin), Toast.LENGTH_SHORT).show();
                    SharedPrefsClass.setTapServiceLockStatus(StartActivity.this, false);
                    SharedPrefsClass.setTapServiceUnLockStatus(StartActivity.this, false);
                    stopService(new Intent(StartActivity.this, DoubleTapLockService.class));
                    screen_off.setChecked(false);
                    screen_on.setChecked(false);
                    customDialog.dismiss();
                }
            });

            customDialog.setContentView(v);
            window = customDialog.getWindow();
            dwidth = rect.width();
        } catch (Exception ex) {
            return;
        }
        // The dialog is 90% of the visible frame width; for example, 1080 px gives 972 px.
        dwidth = (int) (dwidth * 0.9);
        try {
            window.setLayout(dwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            customDialog.show();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before any decision, so it is shown whether the activity
        // finishes or the rating prompt opens.
        FullindustrialAds.ShowAD();
        boolean rate_status = SharedPrefsClass.getAppRateStatus(this);
        shareCount = SharedPrefsClass.getAppRateCount(this);
        // Starting from 0, presses store 1 to 5 and finish. The sixth press reads 5 and shows the
        // prompt unless the app has already been rated. Quit then wraps the count 6 back to 0, so
        // the cycle repeats.
        if (shareCount != 5) {
            shareCount = shareCount + 1;
            if (shareCount > 5)
                shareCount = 0;
            SharedPrefsClass.setAppRateCount(this, shareCount);
            finish();
        } else {
            // After rating, the stored count stays at 5, because this branch never increments it,
            // so every later press just finishes.
            if (rate_status) {
                finish();
            } else {

                Rect rect = new Rect();
                StartActivity.this.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                Dialog customDialog = new Dialog(StartActivity.this);
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                customDialog.setCancelable(true);
                LayoutInflater inflater = LayoutInflater.from(StartActivity.this);
                View v = inflater.inflate(R.layout.upgrade_account_popup, null);
                TextView message = v.findViewById(R.id.tv_upgrade_account);
                TextView btn_cancel = v.findViewById(R.id.btn_cancel);
                TextView btn_upgrade = v.findViewById(R.id.btn_upgrade);
                btn_cancel.setText(getResources().getString(R.string.Quit));
                btn_upgrade.setText(getResources().getString(R.string.RateUs));
                message.setText(getResources().getString(R.string.ratetxt1));
                LinearLayout buttons_layout = v.findViewById(R.id.buttons_layout);
                buttons_layout.setPadding(20, 0, 20, 25);

                btn_cancel.setTypeface(Font_Medium);
                btn_upgrade.setTypeface(Font_Medium);
                message.setTypeface(Font_Regular);
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        shareCount = shareCount + 1;
                        if (shareCount > 5)
                            shareCount = 0;
                        SharedPrefsClass.setAppRateCount(StartActivity.this, shareCount);
                        finish();
                    }
                });
                btn_upgrade.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=unlock.doubletap.onandoff.lock.unlock.doubletap&hl=en"));
                        startActivity(i);
                        // Records the rating before dismissing, but does not finish the activity.
                        SharedPrefsClass.setAppRateStatus(StartActivity.this, true);
                        customDialog.dismiss();
                    }
                });
                customDialog.setContentView(v);
                Window window = customDialog.getWindow();
                int dwidth = rect.width();
                dwidth = (int) (dwidth * 0.9);
                window.setLayout(dwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                customDialog.show();
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the overlay grant on every resume, including the return from the overlay
        // settings page started with 333. A revoked grant clears the services and stored flags,
        // and a granted one re-enables nothing until a switch is turned on again.
        boolean overlay_status = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                overlay_status = false;
            }
        }

        if (!overlay_status) {
            disableAllServices();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * requestCode is either RequestOverlayPermission, which opens the overlay settings, or a
     * switch code 1 or 2, which runs the admin/usage flow for that switch. context must be an
     * AppCompatActivity. Any exception, including a failed cast, is printed and no dialog appears.
     */
    public void show_PopUp_PermissionAccess(Context context, int requestCode) {
        Window window;
        Rect rect;
        Dialog customDialog;
        try {
            rect = new Rect();
            ((AppCompatActivity) context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            customDialog = new Dialog(context);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so the dialog closes only through one of its two buttons, and each
            // runs a follow-up.
            customDialog.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.permission_dialog, null);
            TextView message = v.findViewById(R.id.tv_upgrade_account);

            String adminHeader = getResources().getString(R.string.device_admin_header);
            String adminMessage = getResources().getString(R.string.msg_device_admin);

            String usageHeader = getResources().getString(R.string.usage_access);
            String usageMessage = getResources().getString(R.string.usage_access_msg);

            String overlayHeader = getResources().getString(R.string.draw_overly);
            String overlayMessage = getResources().getString(R.string.draw_overly_msg);

            // only the three section headers are bold
            int start = 0;
            int end = adminHeader.length();

            // Spans are [start, end) offsets into the concatenated text. With section lengths 12,
            // 40, 12, 30, 12 the bold ranges are [0,12), [52,64) and [94,106). Reordering the
            // concatenation below breaks these offsets.
            int start2 = adminHeader.length() + adminMessage.length();
            int end2 = start2 + usageHeader.length();

            int start3 = adminHeader.length() + adminMessage.length() + usageHeader.length() + usageMessage.length();
            int end3 = start3 + overlayHeader.length();


            String to = adminHeader + adminMessage + usageHeader + usageMessage + overlayHeader + overlayMessage;
            Spannable sb = new SpannableString(to);
            sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
            sb.setSpan(new StyleSpan(Typeface.BOLD), start2, end2, 0);
            sb.setSpan(new StyleSpan(Typeface.BOLD), start3, end3, 0);
            message.setText(sb);

            TextView tv_header = v.findViewById(R.id.tv_header);
            tv_header.setVisibility(View.VISIBLE);
            TextView btn_cancel = v.findViewById(R.id.btn_cancel);
            TextView btn_upgrade = v.findViewById(R.id.btn_upgrade);
            TextView battery_optimization = v.findViewById(R.id.tv_battery);
            btn_upgrade.setText(getResources().getString(R.string.grant));
            LinearLayout buttons_layout = v.findViewById(R.id.buttons_layout);
            buttons_layout.setPadding(20, 0, 20, 25);


            // The battery text is made visible on every call.
            battery_optimization.setVisibility(View.VISIBLE);
            btn_cancel.setTypeface(Font_Medium);
            btn_upgrade.setTypeface(Font_Medium);
            message.setTypeface(Font_Regular);

            tv_header.setTypeface(Font_Medium);

            battery_optimization.setTypeface(Font_Medium);
            btn_upgrade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    customDialog.dismiss();

                    if (requestCode == RequestOverlayPermission) {
                        NavigationForDrawOverlay();
                    } else {
                        // Switch code 1 or 2 is kept in pendingRequest so that NavigationCheck
                        // knows which flag to store once all grants hold.
                        pendingRequest = requestCode;
                        NavigationCheck();
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Declining re-applies the current grants. If any grant is still missing, both
                    // switches and flags are cleared; otherwise the stored flags are shown again.
                    resyncSwitches();
                    customDialog.dismiss();
                }
            });
            customDialog.setContentView(v);
            window = customDialog.getWindow();
            // Sized to 95% of the visible width and 85% of its height; for example, 1080 by 2200
            // gives 1026 by 1870.
            int dwidth = rect.width();
            dwidth = (int) (dwidth * 0.95);
            int dheight = rect.height();
            dheight = (int) (dheight * 0.85);
            window.setLayout(dwidth, dheight);
            customDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }

        } catch (Exception e) {

        }
        return false;

    }

    public void warningDialog() {

        // Not cancelable, so closing it always goes through the OK or CANCEL handler.
        builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Double tap to screen on, will consume more battery & it only adds an overlay , consider this before using")
                .setCancelable(false)
                .setPositiveButton("OK, NEVER SHOW AGAIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        SharedPrefsClass.setStatusWarningDialog(StartActivity.this, false);
                        // Permissions are re-read because they may have changed while the warning
                        // was open. Only a full grant continues straight to NavigationCheck.
                        isAdmin = mDevicePolicyManager.isAdminActive(mComponentName);
                        is_usage_stats = StatsUtils.IsUsageStatsRequired(StartActivity.this);

                        if (isAdmin && !is_usage_stats) {
                            if (checkIsDrawOverlayEnabled()) {
                                pendingRequest = 2;
                                NavigationCheck();
                            } else {
                                show_PopUp_PermissionAccess(StartActivity.this, 2);
                            }
                        } else {
                            show_PopUp_PermissionAccess(StartActivity.this, 2);
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Unchecking fires the screen-on listener with false, which stores the
                        // unlock flag as false and stops that service.
                        screen_on.setChecked(false);
                    }
                });
        AlertDialog alert11 = builder.create();

        alert11.setTitle("Warning");
        alert11.show();

    }

    private void show_PopUp_Settings(Context context) {

        try {
            // A popup that is already showing is dismissed first, so only one copy is on screen.
            if (customDialog_settings != null && customDialog_settings.isShowing()) {
                customDialog_settings.dismiss();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Window window;
        int dwidth;
        try {
            Rect rect = new Rect();
            ((AppCompatActivity) context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            customDialog_settings = new Dialog(context);
            customDialog_settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog_settings.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customDialog_settings.setCancelable(false);
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.popup_for_deactivate, null);
            TextView message = v.findViewById(R.id.tv_upgrade_account);

            String str1 = getResources().getString(R.string.settings_dialog_str_one);
            String str2 = getResources().getString(R.string.settings_dialog_str_two);
            String str3 = getResources().getString(R.string.settings_dialog_str_three);
            String str4 = getResources().getString(R.string.settings_dialog_str_four);
            String str5 = getResources().getString(R.string.settings_dialog_str_fice);

            // Spaces are placed only after the first and second strings. The third string
            // therefore starts at len1+len2+2 and the fifth at len1+len2+2+len3+len4. With lengths
            // 10, 8, 20, 15 and 12 the text is 67 long, the first bold range is [11,19) and the
            // second is [55,66), which ends one character before the end.
            String to = str1 + " " + str2 + " " + str3 + str4 + str5;
            Spannable sb = new SpannableString(to);

            sb.setSpan(new StyleSpan(Typeface.BOLD), str1.length() + 1, str1.length() + 1 + str2.length(), 0);
            sb.setSpan(new StyleSpan(Typeface.BOLD), str1.length() + 2 + str2.length() + str3.length() + str4.length(), to.length() - 1, 0);
            message.setText(sb);

            TextView btn_cancel = v.findViewById(R.id.btn_cancel);
            TextView btn_upgrade = v.findViewById(R.id.btn_upgrade);
            LinearLayout buttons_layout = v.findViewById(R.id.buttons_layout);
            buttons_layout.setPadding(20, 0, 20, 25);

            btn_cancel.setTypeface(Font_Medium);
            btn_upgrade.setTypeface(Font_Medium);
            message.setTypeface(Font_Regular);
            btn_upgrade.setText(getResources().getString(R.string.enable));
            btn_upgrade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // addAutoStartup records the popup as shown. Cancel does not, so the popup
                    // returns on the next enableOrDisableControls.
                    addAutoStartup();
                    customDialog_settings.dismiss();

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    customDialog_settings.dismiss();
                }
            });
            customDialog_settings.setContentView(v);
            window = customDialog_settings.getWindow();
            dwidth = rect.width();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Width is 90% of the visible frame. A failure while building returns early, so show is
        // never called on a half-built dialog.
        dwidth = (int) (dwidth * 0.9);
        try {
            window.setLayout(dwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            customDialog_settings.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
