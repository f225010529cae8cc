/*
 * Tests the home screen. The first test checks the three menu rows, the screen each row opens, and
 * the speed readout as the traffic counters change. The second checks that the toolbar switch
 * stores the notification preference and sends a start or stop intent to SpeedMonitorService. It
 * also checks that a relaunch applies the stored choice.
 */
package tej.internetspeedindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.List;

import tej.internetspeedindicator.service.SpeedMonitorService;

public class MainActivityTest extends AppTestBase {

    @Test
    public void homeScreenListsTheScreensAndFollowsTheTrafficCounters() throws Exception {
        // Set before launch so the first tick takes 1000 and 1000 as its baseline.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(1000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView menu = activity.findViewById(R.id.home_menu);
        String[] titles = {"Data usage", "Scan devices", "Speed test"};
        // Matched to titles by index: row i must open screens[i].
        Class<?>[] screens = {DataUsageActivity.class, ScanDeviceActivity.class, SpeedTestActivity.class};
        assertEquals(3, menu.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = menu.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.menu_title)).getText().toString());
            // getNextStartedActivity removes the recorded start, so each iteration sees only its
            // own row's.
            row.performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // the first tick only takes the baseline; the next reports the change per second
        TextView upload = activity.findViewById(R.id.upload_speed_unit);
        TextView download = activity.findViewById(R.id.download_speed_unit);
        // B/s is shown once the first reading with no change has been taken.
        waitUntil("the first reading", 5000, () -> "B/s".contentEquals(download.getText()));
        // ticks while the clock stands still fall in the same millisecond; the readings go on
        Thread.sleep(2500);
        // From the baseline, upload grows by 2,000 bytes and download by 1,000,000, which the test
        // expects to read in KB/s and MB/s.
        ShadowTrafficStats.setTotalTxBytes(3000);
        ShadowTrafficStats.setTotalRxBytes(1_001_000);
        waitUntil("the speeds change", 5000, () -> "MB/s".contentEquals(download.getText()));
        assertEquals("KB/s", upload.getText().toString());
    }

    @Test
    public void notificationSwitchSavesTheChoiceAndStartsOrStopsTheService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat toggle = find(activity.getWindow().getDecorView(), SwitchCompat.class);
        // Fresh preferences hold no choice, so the switch starts off.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification", false));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SpeedMonitorService.class.getName(), start.getComponent().getClassName());
        // The default true makes the check fail unless the extra is present and false.
        assertFalse(start.getBooleanExtra("stop", true));

        // the host now lists the service as running in the foreground
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Listing the service as running in the foreground makes the second click send a stop
        // request rather than a new start.
        running.service = new ComponentName(context, SpeedMonitorService.class);
        running.foreground = true;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        toggle.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification", true));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getBooleanExtra("stop", false));

        // on launch the saved choice is applied: on, and no longer running, starts the service
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notification", true).commit();
        // An empty service list means the service is not running, so the stored "on" choice must
        // start it.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of());
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getBooleanExtra("stop", true));
        assertTrue(find(relaunched.getWindow().getDecorView(), SwitchCompat.class).isChecked());
    }
}
