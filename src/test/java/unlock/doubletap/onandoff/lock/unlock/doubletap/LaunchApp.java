/*
 * Builds the launcher screen and prints its title, each switch's label with on or off, and the
 * uninstall row text, without asserting anything.
 */
package unlock.doubletap.onandoff.lock.unlock.doubletap;

import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unlock.doubletap.onandoff.lock.unlock.doubletap.Activity.StartActivity;

/**
 * Starts the app as its host does: the Application from the manifest, then the launcher screen,
 * and prints what the screen shows. Run with `mvn -B test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("== " + ((TextView) activity.findViewById(R.id.hometitletxt)).getText());
        // The three switches are printed in the order of this array.
        for (int id : new int[]{R.id.screen_off_switch, R.id.screen_on_switch, R.id.ic_notification_switch}) {
            Switch sw = activity.findViewById(id);
            // The label is read as the first child of the switch's parent, so this depends on each
            // row's layout putting its text first.
            TextView label = (TextView) ((ViewGroup) sw.getParent()).getChildAt(0);
            System.out.println("   " + label.getText() + ": " + (sw.isChecked() ? "on" : "off"));
        }
        System.out.println("   " + ((TextView) activity.findViewById(R.id.txt_uninstall)).getText());
    }
}
