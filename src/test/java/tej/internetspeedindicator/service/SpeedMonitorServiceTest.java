/*
 * Runs SpeedMonitorService under Robolectric with wifi connected and the ShadowTrafficStats totals
 * set to zero before each test. Each call of start sends one start command with a rising start id
 * and the stop extra. The tests then read several things: the notification with id 20510, today's
 * row of the data usage table, and the static usage totals in SingletonSpeedMonitor. They also
 * count the new Timer- threads, which the test comments take to be the monitor and the minute
 * task.
 */
package tej.internetspeedindicator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import tej.internetspeedindicator.App;
import tej.internetspeedindicator.AppTestBase;
import tej.internetspeedindicator.datausage.DataUsageDao;
import tej.internetspeedindicator.datausage.DataUsageDaoTest;
import tej.internetspeedindicator.datausage.DataUsageItem;

public class SpeedMonitorServiceTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Uses the same yyyy-MM-dd form as the rows' date keys, so row(dao, today) finds the row the
     * service writes for today.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    @Before
    public void onWifi() {
        connectWifi();
        // Zero totals give a known baseline, so later readings come only from the counts a test
        // sets.
        ShadowTrafficStats.setTotalTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(0);
    }

    /**
     * JUnit makes a new instance for each test, so ids start again at 1; getStopSelfId later
     * checks the last one.
     */
    private int startId;

    private SpeedMonitorService start(SpeedMonitorService service, boolean stop) {
        Intent intent = new Intent(context, SpeedMonitorService.class).putExtra("stop", stop);
        // Called directly so the command runs at once on this thread.
        service.onStartCommand(intent, 0, ++startId);
        return service;
    }

    @Test
    public void foregroundNotificationShowsSpeedAndTodaysUsage() throws Exception {
        SpeedMonitorService service = start(Robolectric.setupService(SpeedMonitorService.class), false);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // the first tick takes the baseline; the first reading sets the title
        waitUntil("the first reading", 5000, () -> title(manager).startsWith("Upload: 0 B/s"));
        // 2000 bytes up and 50,000 down since the baseline show as KB/s on the next tick; the
        // exact figure depends on the tick length, hence the \d+ in the pattern.
        ShadowTrafficStats.setTotalTxBytes(2000);
        ShadowTrafficStats.setTotalRxBytes(50_000);
        waitUntil("the traffic shows", 5000, () -> title(manager).matches("Upload: \\d+ KB/s {5}Download: \\d+ KB/s"));

        Notification notification = shadowOf(manager).getNotification(20510);
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // All traffic was set while on wifi, so mobile stays at 0 B.
        assertTrue(text, text.matches("WiFi: \\d+ KB {5}Mobile: 0 B"));
        assertEquals(Icon.TYPE_BITMAP, notification.getSmallIcon().getType());
    }

    @Test
    public void minuteTaskInsertsTodaysRowThenUpdatesItWithTheTotals() throws Exception {
        DataUsageDao dao = App.getDatabase(context).dataUsageDao();
        SpeedMonitorService service = start(Robolectric.setupService(SpeedMonitorService.class), false);
        waitUntil("today's row", 5000, () -> row(dao, today) != null);
        assertEquals(0, row(dao, today).wifiBytesUsage);

        // Writing the static totals directly skips the traffic counters; the second start is
        // expected to write them into today's existing row.
        SingletonSpeedMonitor.wifiUsage = 700;
        SingletonSpeedMonitor.mobileUsage = 500;
        start(service, false);
        waitUntil("the update", 5000, () -> row(dao, today).wifiBytesUsage == 700);
        assertEquals(500, row(dao, today).mobileBytesUsage);
        List<DataUsageItem>[] rows = new List[1];
        dao.getAll().observeForever(items -> rows[0] = items);
        waitUntil("the rows", 5000, () -> rows[0] != null);
        // Still one row, so the second start updated today's row rather than adding another.
        assertEquals(1, rows[0].size());
    }

    @Test
    public void aRestartCarriesOnFromTodaysStoredRow() throws Exception {
        DataUsageDao dao = App.getDatabase(context).dataUsageDao();
        offMainThread(() -> {
            // A row from earlier today with 5000 wifi and 3000 mobile bytes.
            dao.insert(DataUsageDaoTest.item(today, 5000, 3000));
            return null;
        });
        start(Robolectric.setupService(SpeedMonitorService.class), false);
        // Waiting on mobileUsage and then checking wifiUsage shows both totals were loaded from
        // the row, and the row still holding 5000 shows the load did not reset it.
        waitUntil("the stored totals", 5000, () -> SingletonSpeedMonitor.mobileUsage == 3000);
        assertEquals(5000, SingletonSpeedMonitor.wifiUsage);
        assertEquals(5000, row(dao, today).wifiBytesUsage);
    }

    @Test
    public void stopExtraStopsTheMonitorAndTheForegroundService() throws Exception {
        // Snapshot of threads alive before the test, so timers from Robolectric or earlier tests
        // are not counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Two start commands with ids 1 and 2; the stop below gets id 3.
        SpeedMonitorService service = start(start(Robolectric.setupService(SpeedMonitorService.class), false), false);
        assertTrue(SingletonSpeedMonitor.getInstance().isRunning());
        // each start replaces the last one's monitor and minute task
        waitUntil("one monitor and one minute task", 5000, () -> newTimers(before) == 2);

        start(service, true);
        assertFalse(SingletonSpeedMonitor.getInstance().isRunning());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(3, shadowOf(service).getStopSelfId()); // the stop command's own, the latest
        service.onDestroy(); // as Android does once the service has stopped itself
        // Cancelled timers end their threads, so the count falls to zero only after onDestroy.
        waitUntil("no timer left", 5000, () -> newTimers(before) == 0);
    }

    /**
     * Counts threads named like java.util.Timer's default Timer-N that were not in the before
     * snapshot.
     */
    private static long newTimers(Set<Thread> before) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
    }

    private static String title(NotificationManager manager) {
        Notification notification = shadowOf(manager).getNotification(20510);
        // Empty until the service has posted the notification, so the waits can poll before it
        // exists.
        return notification == null ? "" : title(notification);
    }

    private static String title(Notification notification) {
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        return title == null ? "" : title.toString();
    }

    /**
     * Runs the read off the main thread and turns a checked failure into an AssertionError, so the
     * method fits inside waitUntil lambdas.
     */
    private static DataUsageItem row(DataUsageDao dao, String date) {
        try {
            return offMainThread(() -> dao.get(date));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
