// Stand-in for the speed-test service, which can't be had here: a small server on this machine.
// GET /info answers with the caller's address as seen on the connection and one target per
// location the server was started with; GET /target/N streams bytes to download, POST /target/N
// reads and drops the uploaded body. JDK only.
//
// Start: java stubs/speedtestserver/SpeedTestServer.java PORT "City,Country" ["City,Country" ...]
package speedtestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class SpeedTestServer {

    /** Bytes a download offers; the client stops reading when its test time is up. */
    private static final int DOWNLOAD_BYTES = 1 << 30;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), java.util.Arrays.copyOfRange(args, 1, args.length));
        System.out.println("speed-test server: set -Dspeedtest.info.url=http://127.0.0.1:"
                + server.getAddress().getPort() + "/info");
    }

    /** Listens on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, String... locations) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/info", exchange -> info(exchange, locations));
        server.createContext("/target/", SpeedTestServer::target);
        server.start();
        return server;
    }

    private static void info(HttpExchange exchange, String[] locations) throws IOException {
        StringBuilder targets = new StringBuilder();
        for (int i = 0; i < locations.length; i++) {
            String[] cityCountry = locations[i].split(",", 2);
            targets.append(i == 0 ? "" : ",").append("{\"url\":\"http://")
                    .append(exchange.getRequestHeaders().getFirst("Host")).append("/target/").append(i)
                    .append("\",\"location\":").append(location(cityCountry[0], cityCountry[1])).append('}');
        }
        // the caller's location is unknown to this server
        String json = "{\"client\":{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress()
                + "\",\"location\":" + location("", "") + "},\"targets\":[" + targets + "]}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String location(String city, String country) {
        return "{\"city\":\"" + city.trim() + "\",\"country\":\"" + country.trim() + "\"}";
    }

    private static void target(HttpExchange exchange) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        try (exchange) {
            if ("POST".equals(exchange.getRequestMethod())) {
                InputStream in = exchange.getRequestBody();
                while (in.read(buffer) != -1) {
                    // the upload is only counted by the client
                }
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, DOWNLOAD_BYTES);
                OutputStream out = exchange.getResponseBody();
                for (int sent = 0; sent < DOWNLOAD_BYTES; sent += buffer.length)
                    out.write(buffer, 0, Math.min(buffer.length, DOWNLOAD_BYTES - sent));
            }
        } catch (IOException e) {
            // the client closes the connection when its test time is up
        }
    }
}
