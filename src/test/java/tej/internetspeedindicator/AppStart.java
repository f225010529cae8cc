/*
 * Starts the app under Robolectric from the manifest's launcher entry and reports what it shows.
 * show builds an activity, runs the main looper with real time for start.seconds, prints the
 * visible text tree and writes a PNG of the window. start then chooses what to tap from start.tap.
 * While time runs, readTrafficCounters copies this machine's byte counts from /proc/net/dev into
 * ShadowTrafficStats on every poll, measured from a static baseline taken on the first read.
 */
package tej.internetspeedindicator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import tej.internetspeedindicator.service.SpeedMonitorService;

/**
 * The start, not a test: launches the app as Android does when its icon is tapped, lets it run,
 * prints what the screen shows and saves a screenshot under target/. With -Dstart.tap="Speed test"
 * (a home menu title) it then taps that row and shows the screen it opens; with -Dstart.tap=switch
 * it turns the speed notification on and prints the notification. This machine's traffic
 * counters stand for the device's, and its Wi-Fi gateway is the loopback address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppTestBase.connectWifi(AppTestBase.LOOPBACK_1, AppTestBase.LOOPBACK_2);

        // The package manager resolves the launcher activity from the manifest; show then loads
        // that class by name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = show(launch);

        String tap = System.getProperty("start.tap");
        if ("switch".equalsIgnoreCase(tap)) {
            // the toolbar switch; the host then runs the service that the switch starts
            AppTestBase.find(activity.getWindow().getDecorView(), SwitchCompat.class).performClick();
            // Under Robolectric the click only records the start request, so the intent is fetched
            // here and the service is built and started by hand.
            Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
            // onStartCommand gets flags 0 and start id 1 after create, as the system would call
            // them.
            Robolectric.buildService(SpeedMonitorService.class, intent).create().get().onStartCommand(intent, 0, 1);
            run();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getNotification looks the notification up by this id; if nothing was posted under
            // it, the result is null and reading extras throws.
            Bundle notification = shadowOf(manager).getNotification(20510).extras;
            System.out.println("Notification:\n  " + notification.getCharSequence(Notification.EXTRA_TITLE)
                    + "\n  " + notification.getCharSequence(Notification.EXTRA_TEXT));
        } else if (tap != null) {
            // The title match ignores case and covers only rows currently laid out; if none match,
            // nothing starts and show receives null and throws.
            RecyclerView menu = activity.findViewById(R.id.home_menu);
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView title = menu.getChildAt(i).findViewById(R.id.menu_title);
                if (title.getText().toString().equalsIgnoreCase(tap))
                    menu.getChildAt(i).performClick();
            }
            show(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** The main looper and the simulated clock move along with real time. */
    private static void run() throws Exception {
        // Default 5 seconds: the loop ends after 5000 ms of real time, and the 6000 ms timeout
        // leaves one second of slack.
        long seconds = Integer.getInteger("start.seconds", 5), end = System.currentTimeMillis() + seconds * 1000;
        AppTestBase.waitUntil("the start has run", seconds * 1000 + 1000, () -> {
            // Polled about every 50 ms, so the counters move in small steps as they would on a
            // device.
            readTrafficCounters();
            return System.currentTimeMillis() >= end;
        });
    }

    private static Activity show(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the intent names something that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and visible, so its views are laid
        // out before printing.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        run();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + type.getSimpleName() + ":");
        print(screen, "  ");
        if (ShadowToast.getLatestToast() != null)
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        // The window size comes from the w360dp-h720dp qualifiers; the bitmap is drawn after
        // layout, so it is not zero-sized.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        String file = "target/start-" + type.getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        return activity;
    }

    /**
     * Static, so one baseline serves every show and run in this JVM.
     */
    private static long[] firstCounters;

    /** ShadowTrafficStats holds ints: it is given the bytes counted since the start. */
    private static void readTrafficCounters() {
        long received = 0, sent = 0;
        try {
            // Lines with a colon are interfaces; after it, field 0 is bytes received and field 8
            // bytes sent, summed over all interfaces including loopback. Off Linux the file is
            // missing and the IOException is rethrown unchecked.
            for (String line : Files.readAllLines(Path.of("/proc/net/dev"))) {
                if (line.contains(":")) {
                    String[] fields = line.substring(line.indexOf(':') + 1).trim().split("\\s+");
                    received += Long.parseLong(fields[0]);
                    sent += Long.parseLong(fields[8]);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (firstCounters == null)
            firstCounters = new long[]{received, sent};
        // Example: 5,000,000 bytes received now against a baseline of 4,000,000 gives 1,000,000; a
        // difference past the int range wraps.
        ShadowTrafficStats.setTotalRxBytes((int) (received - firstCounters[0]));
        ShadowTrafficStats.setTotalTxBytes((int) (sent - firstCounters[1]));
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof RecyclerView ? "- " : ""));
    }
}
