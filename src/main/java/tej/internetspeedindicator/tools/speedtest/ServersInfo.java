/*
 * Fetches speed-test server information on a background thread and turns its JSON into a Servers
 * object. The text comes from SpeedTest.getSpeedTestInfo. A null result, or any JSON key that is
 * missing or of the wrong type, ends in onFailed, while success delivers onFound. Both callbacks
 * go through a Handler on the main looper, so listeners run on the UI thread.
 */
package tej.internetspeedindicator.tools.speedtest;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServersInfo {

    public static void findServers(OnAvailableServersListener onAvailableServersListener) {
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(() -> {
            List<Target> targetServers = new ArrayList<>();

            // A null here means no data was obtained; the listener gets onFailed and nothing is
            // parsed.
            String speedTestInfo = SpeedTest.getSpeedTestInfo();
            if (speedTestInfo == null) {
                handler.post(onAvailableServersListener::onFailed);
            } else {
                try {
                    // Expected shape: client with ip and location.city/country, and targets, an
                    // array whose entries each hold url and location.city/country.
                    JSONObject speedTestJSONObject = new JSONObject(speedTestInfo);

                    JSONObject clientJsonObject = speedTestJSONObject.getJSONObject("client");
                    String ip = clientJsonObject.getString("ip");
                    JSONObject clientLocationJsonObject = clientJsonObject.getJSONObject("location");
                    String city = clientLocationJsonObject.getString("city");
                    String country = clientLocationJsonObject.getString("country");

                    JSONArray targetsJSONArray = speedTestJSONObject.getJSONArray("targets");

                    // An empty targets array still succeeds and produces a Servers with an empty
                    // list.
                    for (int i = 0; i < targetsJSONArray.length(); i++) {
                        //getting each target
                        JSONObject targetJsonObject = targetsJSONArray.getJSONObject(i);

                        String targetUrl = targetJsonObject.getString("url");

                        JSONObject targetLocationJsonObject = targetJsonObject.getJSONObject("location");
                        String targetCity = targetLocationJsonObject.getString("city");
                        String targetCountry = targetLocationJsonObject.getString("country");

                        targetServers.add(new Target(targetUrl, targetCity, targetCountry));
                    }

                    Servers servers = new Servers(ip, city, country, targetServers);
                    handler.post(() -> onAvailableServersListener.onFound(servers));
                } catch (JSONException e) {
                    // Any JSONException discards the whole result, including targets parsed before
                    // it.
                    e.printStackTrace();
                    handler.post(onAvailableServersListener::onFailed);
                }
            }
        }).start();
    }
}
