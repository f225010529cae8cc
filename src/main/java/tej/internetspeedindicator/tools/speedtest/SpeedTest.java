package tej.internetspeedindicator.tools.speedtest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the speed-test service's information document: the client and the test targets, in the
 * shape ServersInfo parses. The service's address is the system property speedtest.info.url.
 */
public class SpeedTest {

    /**
     * Blocks the calling thread. Returns null when no address is set or the request fails.
     */
    public static String getSpeedTestInfo() {
        String infoUrl = System.getProperty("speedtest.info.url");
        if (infoUrl == null)
            return null;

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(infoUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream inputStream = connection.getInputStream()) {
                return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
