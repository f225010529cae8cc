/*
 * Drives SpeedTestActivity under Robolectric against a local HTTP server from
 * SpeedTestServer.start, which takes a free port. AppTestBase's useSpeedTestService points the app
 * at that port before each activity is built. One test waits for the whole run to end with an
 * upload figure, then checks the client address, the server list and the result views. The other
 * test points the app at a port nobody listens on and checks the failure texts. It then starts a
 * server and presses restart to see the lookup run again. The server field is kept so that
 * stopServer can close whichever server a test opened.
 */
package tej.internetspeedindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import speedtestserver.SpeedTestServer;

public class SpeedTestActivityTest extends AppTestBase {

    /**
     * Stays null while a test has started no server, hence the check in stopServer; the failure
     * test fills it only after its failure checks.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    private static String text(SpeedTestActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void measuresDownloadThenUploadAgainstTheFirstServer() throws Exception {
        // Locations are given as City,Country and the spinner is expected to list them as Country,
        // City in the same order, so Kathmandu,Nepal becomes Nepal, Kathmandu at position 0.
        server = SpeedTestServer.start(0, "Kathmandu,Nepal", "Berlin,Germany");
        useSpeedTestService(server.getAddress().getPort());
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();

        // The upload figure is the last one the run produces, so waiting for it covers the whole
        // run; 60 seconds leaves room for both transfers.
        waitUntil("the upload result", 60000, () -> text(activity, R.id.speed_test_upload_speed).endsWith(" Mbps"));
        assertEquals("Your current IP Address is 127.0.0.1", text(activity, R.id.speed_test_client_address_info));
        Spinner servers = activity.findViewById(R.id.speed_test_servers);
        assertEquals(2, servers.getCount());
        assertEquals("Nepal, Kathmandu", servers.getItemAtPosition(0));
        assertEquals("Germany, Berlin", servers.getItemAtPosition(1));
        // Accepts whole or decimal figures, such as 12 Mbps or 12.5 Mbps.
        assertTrue(text(activity, R.id.speed_test_download_speed).matches("\\d+\\.?\\d* Mbps"));
        assertTrue(text(activity, R.id.speed_test_upload_speed).matches("\\d+\\.?\\d* Mbps"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_test_restart_button).getVisibility());
    }

    @Test
    public void unreachableServiceShowsTheFailureTextsAndRestartLooksUpAgain() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a free port that nothing listens on,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        useSpeedTestService(closedPort);
        ActivityController<SpeedTestActivity> controller = Robolectric.buildActivity(SpeedTestActivity.class).setup();
        SpeedTestActivity activity = controller.get();

        waitUntil("the failure", 10000, () -> text(activity, R.id.speed_test_client_address_info).equals("Failed to connect server"));
        assertEquals("Speed test failed", text(activity, R.id.speed_test_progress_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_test_restart_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());

        // restart looks the servers up again, then starts the test
        server = SpeedTestServer.start(0, "Kathmandu,Nepal");
        useSpeedTestService(server.getAddress().getPort());
        activity.findViewById(R.id.speed_test_restart_button).performClick();
        waitUntil("the servers", 10000, () -> text(activity, R.id.speed_test_progress_status).equals("Checking download speed..."));
        assertEquals("Your current IP Address is 127.0.0.1", text(activity, R.id.speed_test_client_address_info));
        // The new run is still going when the test ends; destroying the activity here comes before
        // the @After stopServer closes its server.
        controller.destroy();
    }
}
