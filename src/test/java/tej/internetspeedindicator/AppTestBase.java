package tej.internetspeedindicator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import tej.internetspeedindicator.service.SingletonSpeedMonitor;

/**
 * Runs the app under Robolectric and clears the app's static state (the database, the service's
 * monitor and totals, the speed-test service's address) after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final int LOOPBACK_1 = 0x0100007F, LOOPBACK_2 = 0x0200007F; // 127.0.0.1, 127.0.0.2

    @After
    public void clearAppState() throws Exception {
        SingletonSpeedMonitor.off();
        SingletonSpeedMonitor.wifiUsage = 0;
        SingletonSpeedMonitor.mobileUsage = 0;
        setStatic(SingletonSpeedMonitor.class, "speedMonitor");
        setStatic(App.class, "db");
        System.clearProperty("speedtest.info.url");
    }

    /** Points the app at the speed-test information service on this port of this machine. */
    public static void useSpeedTestService(int port) {
        System.setProperty("speedtest.info.url", "http://127.0.0.1:" + port + "/info");
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Moves the main looper and the simulated clock along with real time until the condition holds. */
    public static void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        long last = System.currentTimeMillis(), end = last + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting until " + what, last < end);
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Room refuses queries on the main thread, which the test runs on. */
    public static <T> T offMainThread(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get();
    }

    /** The first view of this type in the tree, such as the toolbar's switch. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Wi-Fi as the active, connected network. */
    public static void connectWifi() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Wi-Fi as the active, connected network with this DHCP information, in the byte order Android
     * gives: runs and tests use loopback only.
     */
    public static void connectWifi(int gateway, int ipAddress) {
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = gateway;
        dhcpInfo.ipAddress = ipAddress;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);
        connectWifi();
    }
}
