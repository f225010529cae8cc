/*
 * Tests device scanning. Through the screen it scans the loopback subnet and checks each row's
 * address, name and icon, then that refresh clears the list and scans again. It also checks that a
 * missing network or gateway fails each scan, and that NetworkScanner completes once when scan is
 * called twice. A last test covers how Utils.parseIpAddress reads a DhcpInfo address.
 */
package tej.internetspeedindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tej.internetspeedindicator.tools.netwokscanner.NetworkDevice;
import tej.internetspeedindicator.tools.netwokscanner.NetworkScanner;
import tej.internetspeedindicator.tools.netwokscanner.OnNetworkScanListener;

public class ScanDeviceActivityTest extends AppTestBase {

    @Test
    public void scanOfTheGatewaySubnetListsTheDevicesAndRefreshScansAgain() throws Exception {
        connectWifi(LOOPBACK_1, LOOPBACK_2);
        ScanDeviceActivity activity = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        TextView progress = activity.findViewById(R.id.scan_progress_text);
        // Shown right after setup, before any result arrives.
        assertEquals("Scanning", progress.getText().toString());
        // Sixty seconds, since the scan walks the whole subnet.
        waitUntil("the scan completes", 60000, () -> progress.getText().toString().endsWith("devices found"));

        // each row bound through the screen's adapter: address -> host name and icon
        RecyclerView list = activity.findViewById(R.id.list_network_devices);
        // Rows are bound through the adapter directly, so every item is checked, not only those
        // laid out on screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        Map<String, String> names = new HashMap<>();
        Map<String, Integer> icons = new HashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for each position, with view type 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            String address = ((TextView) holder.itemView.findViewById(R.id.ip_address)).getText().toString();
            names.put(address, ((TextView) holder.itemView.findViewById(R.id.hostname)).getText().toString());
            // getCreatedFromResId returns the drawable resource the icon was loaded from.
            icons.put(address, shadowOf(((ImageView) holder.itemView.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(adapter.getItemCount() + " devices found", progress.getText().toString());
        // Equal sizes mean no address appears in two rows.
        assertEquals(names.size(), adapter.getItemCount());
        assertTrue(names.toString(), names.keySet().stream().allMatch(address -> address.startsWith("127.0.0.")));
        assertTrue(names.get("127.0.0.1"), names.get("127.0.0.1").contains("Router"));
        assertEquals(R.drawable.router, (int) icons.get("127.0.0.1"));
        assertTrue(names.get("127.0.0.2"), names.get("127.0.0.2").endsWith(" (Your Device)"));
        assertEquals(R.drawable.smartphone, (int) icons.get("127.0.0.2"));
        assertEquals(R.drawable.unknown_device, (int) icons.get("127.0.0.3"));
        assertEquals("Scan completed", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.refresh);
        // Refresh clears the adapter at once, before the new scan reports anything.
        assertEquals(0, adapter.getItemCount());
        assertEquals("Scanning", progress.getText().toString());
        waitUntil("the second scan completes", 60000, () -> progress.getText().toString().endsWith("devices found"));
    }

    @Test
    public void withoutANetworkOrAGatewayTheScanFailsEachTime() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the scan cannot start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ScanDeviceActivity activity = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        // shownToastCount counts every toast in the test, so it reaches 1 here and 2 after the
        // refresh.
        waitUntil("the scan fails", 5000, () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Scan failed", ShadowToast.getTextOfLatestToast());

        // Wi-Fi is connected but the gateway is 0, which parseIpAddress turns into null, so the
        // scan fails again.
        connectWifi(0, 0);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        waitUntil("the second scan fails", 5000, () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Scan failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondCallWhileTheScanRunsIsIgnored() throws Exception {
        connectWifi(LOOPBACK_1, LOOPBACK_2);
        List<Integer> completed = new ArrayList<>();
        NetworkScanner scanner = new NetworkScanner(RuntimeEnvironment.getApplication(), new OnNetworkScanListener() {
            public void onDeviceFound(NetworkDevice networkDevice) {}
            public void onComplete(ArrayList<NetworkDevice> networkDevices) { completed.add(networkDevices.size()); }
            public void onFailed() {}
        });
        scanner.scan();
        // Called while the first scan runs; the listener records one entry per completion.
        scanner.scan();
        waitUntil("the scan completes", 60000, () -> !completed.isEmpty());
        // Waits three more seconds after the first completion, so a late second completion would
        // still be counted.
        long settled = System.currentTimeMillis() + 3000;
        waitUntil("any other scan", 5000, () -> System.currentTimeMillis() > settled);
        assertEquals(completed.toString(), 1, completed.size());
    }

    @Test
    public void parseIpAddressReversesTheByteOrderAndRejectsShortValues() {
        // Bytes are read from the lowest: C0 A8 00 01 gives 192.168.0.1.
        assertEquals("192.168.0.1", Utils.parseIpAddress(0x0100A8C0));
        // The top byte C8 is 200, so the bytes are treated as unsigned.
        assertEquals("192.168.0.200", Utils.parseIpAddress(0xC800A8C0)); // a negative int
        // Zero, the value connectWifi(0, 0) gives as the gateway.
        assertNull(Utils.parseIpAddress(0));
        assertNull(Utils.parseIpAddress(0x0000A8C0)); // three bytes: x.168.192
    }
}
