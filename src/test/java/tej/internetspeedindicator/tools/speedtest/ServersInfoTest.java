/*
 * Checks ServersInfo.findServers against two local HTTP servers. One comes from SpeedTestServer
 * with no targets; the other is hand-made, and its /info answer leaves out the client's location.
 * findServers points the app at the server's port and registers a listener that records either the
 * found Servers or a failure flag. It then waits up to ten seconds for either one.
 */
package tej.internetspeedindicator.tools.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import speedtestserver.SpeedTestServer;
import tej.internetspeedindicator.AppTestBase;

public class ServersInfoTest extends AppTestBase {

    private HttpServer server;
    private Servers found;
    private boolean failed;

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void findServers() throws InterruptedException {
        useSpeedTestService(server.getAddress().getPort());
        ServersInfo.findServers(new OnAvailableServersListener() {
            @Override
            public void onFound(Servers servers) {
                found = servers;
            }

            @Override
            public void onFailed() {
                failed = true;
            }
        });
        waitUntil("an answer", 10000, () -> found != null || failed);
    }

    @Test
    public void anEmptyTargetListIsFound() throws Exception {
        // No locations gives an empty targets array, which still counts as found, not as a
        // failure.
        server = SpeedTestServer.start(0);
        findServers();
        assertEquals("127.0.0.1", found.getClientIpAddress());
        assertEquals(0, found.getTargets().size());
    }

    @Test
    public void aMissingKeyReportsFailure() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/info", exchange -> {
            // The same shape as SpeedTestServer's answer but without the client's location, which
            // must make the lookup call onFailed.
            byte[] body = "{\"client\":{\"ip\":\"127.0.0.1\"},\"targets\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        findServers();
        assertTrue(failed);
    }
}
