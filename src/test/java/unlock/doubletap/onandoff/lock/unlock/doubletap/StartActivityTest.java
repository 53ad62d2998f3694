/*
 * Exercises the main screen end to end: restoring its switches from the saved flags, the
 * permission dialog and the admin, usage and overlay requests it sends, the battery warning, the
 * notification switch, admin removal, the back-press rate prompt, the auto-start prompt, feedback
 * mail, and ads. The switches are static fields of StartActivity, so each check reads them after
 * the latest launch. setChecked runs the same listener a tap would, and dialogs are read and
 * pressed through ShadowDialog.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unlock.doubletap.onandoff.lock.unlock.doubletap.Host.app;
import static unlock.doubletap.onandoff.lock.unlock.doubletap.Host.click;
import static unlock.doubletap.onandoff.lock.unlock.doubletap.Host.grant;
import static unlock.doubletap.onandoff.lock.unlock.doubletap.Host.launch;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Activity.StartActivity;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Ads.FullindustrialAds;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapLockService;
import unlock.doubletap.onandoff.lock.unlock.doubletap.Services.DoubleTapUnLockService;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static String str(int id) {
        return app().getString(id);
    }

    /** Each bold span of a dialog message as {start, end}. */
    private static List<List<Integer>> boldSpans(Dialog dialog) {
        // tv_upgrade_account is the message view of the app's custom dialogs.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_upgrade_account)).getText();
        List<List<Integer>> spans = new ArrayList<>();
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            // Fails the test if any style span in the message is not bold.
            assertEquals(Typeface.BOLD, span.getStyle());
            spans.add(List.of(text.getSpanStart(span), text.getSpanEnd(span)));
        }
        return spans;
    }

    /** Presses a button of the battery warning; its handler runs on the main looper. */
    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Without idling the main looper, the button's listener would not yet have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenRestoresTheSwitchesOnlyWithEveryGrant() {
        SharedPrefsClass.setTapServiceLockStatus(app(), true);
        SharedPrefsClass.setTapServiceUnLockStatus(app(), true);
        // Both flags are on and every grant is present, so the launch keeps both switches on and
        // starts the lock service.
        grant(true, true, true);
        launch();
        assertTrue(StartActivity.screen_off.isChecked());
        assertTrue(StartActivity.screen_on.isChecked());
        assertEquals(DoubleTapLockService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // Admin removed: both flags are cleared.
        app().getSystemService(DevicePolicyManager.class).removeActiveAdmin(Host.admin());
        // The next launch checks the grants again and finds the admin missing.
        launch();
        assertFalse(StartActivity.screen_off.isChecked());
        assertFalse(SharedPrefsClass.getTapServiceLockStatus(app()));
        assertFalse(SharedPrefsClass.getTapServiceUnLockStatus(app()));
    }

    @Test
    public void screenOffAsksForAdminAndUsageAccessThenStartsTheLockService() {
        // Only the overlay grant is present, so turning the switch on opens the permission dialog
        // instead of starting anything.
        grant(true, false, false);
        StartActivity activity = launch();
        StartActivity.screen_off.setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message joins three header and body pairs: device admin, usage access, and drawing
        // over other apps.
        String[] parts = {str(R.string.device_admin_header), str(R.string.msg_device_admin), str(R.string.usage_access),
                str(R.string.usage_access_msg), str(R.string.draw_overly), str(R.string.draw_overly_msg)};
        assertEquals(String.join("", parts), ((TextView) dialog.findViewById(R.id.tv_upgrade_account)).getText().toString());
        // h2 and h3 are where the second and third headers begin. With part lengths 5, 10, 4, 8, 6
        // and 9, the bold spans would be [0,5], [15,19] and [27,33], one per header.
        int h2 = parts[0].length() + parts[1].length(), h3 = h2 + parts[2].length() + parts[3].length();
        assertEquals(List.of(List.of(0, parts[0].length()), List.of(h2, h2 + parts[2].length()), List.of(h3, h3 + parts[4].length())),
                boldSpans(dialog));
        // The confirm button asks for every missing grant at once.
        click(R.id.btn_upgrade);

        // Requests come back in start order: usage access first, then admin.
        IntentForResult usageRequest = shadowOf(activity).getNextStartedActivityForResult();
        IntentForResult adminRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, adminRequest.intent.getAction());
        // The admin request uses 111, usage access uses 222, and the overlay settings further down
        // use 333.
        assertEquals(111, adminRequest.requestCode);
        assertEquals(Host.admin(), adminRequest.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usageRequest.intent.getAction());
        assertEquals(222, usageRequest.requestCode);
        // Nothing is saved until a result arrives.
        assertFalse(SharedPrefsClass.getTapServiceLockStatus(app()));

        grant(true, true, true);
        // A RESULT_OK from the admin request shows the toast, saves the flag and starts the lock
        // service.
        shadowOf(activity).receiveResult(adminRequest.intent, Activity.RESULT_OK, null);
        assertEquals(str(R.string.admin_active), ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPrefsClass.getTapServiceLockStatus(app()));
        assertEquals(DoubleTapLockService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // The service is marked as running so that turning the switch off has a running lock
        // service to stop.
        Host.running(DoubleTapLockService.class);
        StartActivity.screen_off.setChecked(false);
        assertFalse(SharedPrefsClass.getTapServiceLockStatus(app()));
        assertEquals(DoubleTapLockService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void usageAccessGrantedInItsSettingsTurnsTheSwitchOn() {
        grant(true, true, false);
        StartActivity activity = launch();
        StartActivity.screen_off.setChecked(true);
        click(R.id.btn_upgrade);
        IntentForResult usageRequest = shadowOf(activity).getNextStartedActivityForResult();
        grant(true, true, true);
        // The settings screen answers "cancelled" whatever the user did there.
        shadowOf(activity).receiveResult(usageRequest.intent, Activity.RESULT_CANCELED, null);
        // The switch follows the grants that are actually present rather than the result code.
        assertTrue(StartActivity.screen_off.isChecked());
        assertTrue(SharedPrefsClass.getTapServiceLockStatus(app()));
    }

    @Test
    public void permissionFlowBranches() {
        // A refused admin request clears the switch.
        grant(true, false, true);
        StartActivity activity = launch();
        StartActivity.screen_off.setChecked(true);
        click(R.id.btn_upgrade);
        // Only the admin grant is missing, so the one request sent is the admin request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(StartActivity.screen_off.isChecked());

        // Cancel in the permission dialog resyncs the switches.
        StartActivity.screen_off.setChecked(true);
        click(R.id.btn_cancel);
        assertFalse(StartActivity.screen_off.isChecked());

        // Without the overlay grant, the dialog's button opens the overlay settings (333).
        ShadowSettings.setCanDrawOverlays(false);
        StartActivity.screen_off.setChecked(true);
        // Without the overlay grant the switch goes back off at once, and the permission dialog is
        // still what the next click reaches.
        assertFalse(StartActivity.screen_off.isChecked());
        // Earlier launches are dropped so that the next request read is the one this click sends.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.btn_upgrade);
        IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // The overlay settings are opened for this package through a package: URI.
        assertEquals(Uri.parse("package:" + app().getPackageName()), overlay.intent.getData());
        assertEquals(333, overlay.requestCode);
    }

    @Test
    public void screenOnWarnsAboutTheBatteryThenSavesItsFlag() {
        grant(true, true, true);
        launch();
        StartActivity.screen_on.setChecked(true);
        // Declining the battery warning turns the switch back off and saves nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(StartActivity.screen_on.isChecked());
        assertFalse(SharedPrefsClass.getTapServiceUnLockStatus(app()));

        StartActivity.screen_on.setChecked(true);
        // Accepting saves the flag and stores false for the warning, so it never shows again.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SharedPrefsClass.getTapServiceUnLockStatus(app()));
        assertFalse(SharedPrefsClass.getStatusWarningDialog(app()));

        Host.running(DoubleTapUnLockService.class);
        StartActivity.screen_on.setChecked(false);
        assertFalse(SharedPrefsClass.getTapServiceUnLockStatus(app()));
        assertEquals(DoubleTapUnLockService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // Never shown again.
        Dialog warning = ShadowDialog.getLatestDialog();
        StartActivity.screen_on.setChecked(true);
        // The latest dialog is still the old warning, so no new one was shown, and the flag is
        // saved directly.
        assertEquals(warning, ShadowDialog.getLatestDialog());
        assertTrue(SharedPrefsClass.getTapServiceUnLockStatus(app()));
    }

    @Test
    public void notificationSwitchTellsTheRunningLockService() {
        SharedPrefsClass.setTapServiceLockStatus(app(), true);
        grant(true, true, true);
        launch();
        // Starts made by the launch are cleared so that the next start read comes from the switch.
        shadowOf(app()).clearStartedServices();
        // With the lock flag on, the switch sends the lock service its stop-foreground action with
        // status "true".
        StartActivity.switch_notification.setChecked(true);
        assertTrue(SharedPrefsClass.getDisplayNotification(app()));
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals("unlock.doubletap.onandoff.lock.unlock.doubletap.stopforegroundonly", intent.getAction());
        assertEquals("true", intent.getStringExtra("status"));
        StartActivity.switch_notification.setChecked(false);
        // Turning the switch off sends the same action with "false".
        assertEquals("false", shadowOf(app()).getNextStartedService().getStringExtra("status"));
    }

    @Test
    public void uninstallRowDeactivatesTheAdmin() {
        SharedPrefsClass.setTapServiceLockStatus(app(), true);
        grant(true, true, true);
        StartActivity activity = launch();
        // The uninstall row opens a confirm dialog showing the deactivate message.
        activity.findViewById(R.id.rel_uninstall).performClick();
        assertEquals(str(R.string.deactivate_msg), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_upgrade_account)).getText().toString());
        // Confirming dismisses the dialog, removes the admin, shows a toast, clears the lock flag
        // and turns both switches off.
        assertFalse(click(R.id.btn_upgrade).isShowing());
        assertFalse(app().getSystemService(DevicePolicyManager.class).isAdminActive(Host.admin()));
        assertEquals(str(R.string.disableadmin), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefsClass.getTapServiceLockStatus(app()));
        assertFalse(StartActivity.screen_off.isChecked());
        assertFalse(StartActivity.screen_on.isChecked());
    }

    @Test
    public void backPressCountsToTheRateDialog() {
        // Worked example: the stored count of 4 plus this back press makes 5, and the screen still
        // finishes.
        SharedPrefsClass.setAppRateCount(app(), 4);
        StartActivity activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(5, SharedPrefsClass.getAppRateCount(app()));

        activity = launch();
        // At a count of 5, back shows the rate prompt instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(str(R.string.ratetxt1), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_upgrade_account)).getText().toString());
        // Cancel finishes the screen and resets the count to 0.
        click(R.id.btn_cancel);
        assertTrue(activity.isFinishing());
        assertEquals(0, SharedPrefsClass.getAppRateCount(app()));

        SharedPrefsClass.setAppRateCount(app(), 5);
        activity = launch();
        activity.onBackPressed();
        // Rate opens a view intent whose id query is the package name, and marks the app as rated.
        click(R.id.btn_upgrade);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("unlock.doubletap.onandoff.lock.unlock.doubletap", store.getData().getQueryParameter("id"));
        assertTrue(SharedPrefsClass.getAppRateStatus(app()));
        // Once the app is rated, back finishes at once and the count stays at 5.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(5, SharedPrefsClass.getAppRateCount(app()));
    }

    @Test
    public void xiaomiIsAskedForAutoStart() {
        // The manufacturer is set so that the launch shows the auto-start prompt, and the activity
        // is registered so that its intent resolves.
        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(autoStart);
        grant(true, true, true);
        StartActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] s = {str(R.string.settings_dialog_str_one), str(R.string.settings_dialog_str_two), str(R.string.settings_dialog_str_three),
                str(R.string.settings_dialog_str_four), str(R.string.settings_dialog_str_fice)};
        String text = ((TextView) dialog.findViewById(R.id.tv_upgrade_account)).getText().toString();
        // Spaces separate the first three pieces, and the last three are joined directly.
        assertEquals(s[0] + " " + s[1] + " " + s[2] + s[3] + s[4], text);
        // The second piece is bold, and so is the fifth piece except its last character. With
        // pieces 4 and 6 characters long and a 40-character text ending in an 8-character fifth
        // piece, the spans are [5,11] and [32,39].
        int fifth = text.length() - s[4].length();
        assertEquals(List.of(List.of(s[0].length() + 1, s[0].length() + 1 + s[1].length()), List.of(fifth, text.length() - 1)),
                boldSpans(dialog));
        click(R.id.btn_upgrade);
        // Confirming records the prompt as done and opens the auto-start activity.
        assertTrue(SharedPrefsClass.getSettingsDialogShown(app()));
        assertEquals(autoStart, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void feedbackImageOpensAMailWithTheVersions() {
        StartActivity activity = launch();
        activity.findViewById(R.id.im_feedback).performClick();
        // The mail intent is wrapped in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The URI is decoded so the subject can be matched as plain text. It ends with the sdk
        // level and app version as Robolectric reports them.
        String uri = Uri.decode(mail.getData().toString());
        assertTrue(uri, uri.startsWith("mailto:feedback@mail.example?subject=android : "));
        assertTrue(uri, uri.endsWith(" , sdk=35 ; App Version : 1.0"));
    }

    @Test
    public void revokedOverlayClearsBothServicesOnResume() {
        SharedPrefsClass.setTapServiceLockStatus(app(), true);
        SharedPrefsClass.setTapServiceUnLockStatus(app(), true);
        grant(true, true, true);
        // The screen starts with every grant present, so both flags survive the first resume.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        ShadowSettings.setCanDrawOverlays(false);
        // Pausing and resuming runs the resume check again, which now finds the overlay grant gone
        // and clears both flags.
        controller.pause().resume();
        assertFalse(SharedPrefsClass.getTapServiceLockStatus(app()));
        assertFalse(SharedPrefsClass.getTapServiceUnLockStatus(app()));
        assertFalse(StartActivity.screen_off.isChecked());
    }

    @Test
    public void adsAreRequestedOnlyOnline() {
        StartActivity activity = launch();
        // A connected network is reported here, so the banner is added to ad_view.
        assertTrue(((LinearLayout) activity.findViewById(R.id.ad_view)).getChildAt(0) instanceof AdView);
        // Both interstitial fields are filled when the device is online.
        assertTrue(FullindustrialAds.GInterstitialAd1 != null && FullindustrialAds.interstitialAd1 != null);
        // The native request ends in its error callback, whose log line is found by tag and
        // prefix.
        assertTrue(ShadowLog.getLogsForTag("ONEROOR").stream().anyMatch(log -> log.msg.startsWith("NATIVEONERROR")));

        ShadowLog.clear();
        // The fields are reset so that the offline launch's effect on these static fields can be
        // seen.
        FullindustrialAds.GInterstitialAd1 = null;
        FullindustrialAds.interstitialAd1 = null;
        // A null active network makes isOnline false, so no banner, interstitials or native
        // request follow.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity = launch();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ad_view)).getChildCount());
        assertTrue(FullindustrialAds.GInterstitialAd1 == null && FullindustrialAds.interstitialAd1 == null);
        assertTrue(ShadowLog.getLogsForTag("ONEROOR").isEmpty());
    }
}
