/*
 * Finds reachable hosts on the Wi-Fi subnet of the current gateway. scan() marks the scanner
 * running and clears old results. A background thread then checks the connection, takes the first
 * three octets from the DHCP gateway, and queues PingTasks for last octets 0 to 254 on a thread
 * pool. Each task records a reachable address once in the shared map and posts onDeviceFound.
 * After the pool drains, the map is copied into the result list for onComplete. Early exits and a
 * timeout post onFailed, and every callback runs on the main thread through the handler.
 */
package tej.internetspeedindicator.tools.netwokscanner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import tej.internetspeedindicator.App;
import tej.internetspeedindicator.Utils;

public class NetworkScanner {
    /**
     * Number of passes over the address range; a host that misses one reach check within its
     * timeout can still answer in a later pass.
     */
    private static final int REFRESH_COUNT = 5;
    private final Context context;
    private final OnNetworkScanListener onNetworkScanListener;
    private String gatewayAddress;
    /**
     * Keyed by IP address, so repeated passes yield at most one device per address; written by
     * many ping threads under its own lock.
     */
    private final HashMap<String, NetworkDevice> networkDeviceHashMap = new HashMap<>();
    /**
     * Filled only after the pool finishes and passed as-is to onComplete; the next scan() clears
     * this same list.
     */
    private final ArrayList<NetworkDevice> networkDevices = new ArrayList<>();
    private String deviceIpAddress;
    /**
     * Volatile because scan() reads it on the caller's thread while the worker thread clears it.
     */
    private volatile boolean running = false;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever worker
     * triggers it.
     */
    private final Handler handler;

    public NetworkScanner(Context context, OnNetworkScanListener onNetworkScanListener) {
        this.context = context;
        this.onNetworkScanListener = onNetworkScanListener;
        handler = new Handler(Looper.getMainLooper());
    }

    public void scan() {
        if (running)
            return;
        // set here on the calling thread, so a second call right after this one is ignored
        running = true;

        networkDeviceHashMap.clear();
        networkDevices.clear();

        new Thread(() -> start(context, onNetworkScanListener)).start();
    }

    private void start(Context context, OnNetworkScanListener onNetworkScanListener) {
        // The scan fails early when there is no connection or the network is not Wi-Fi.
        if (!App.isNetworkConnected(context) || App.getNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
            running = false;
            handler.post(onNetworkScanListener::onFailed);
            return;
        }

        // 255 * REFRESH_COUNT = 1275 threads, one for each task queued below, so no ping waits for
        // a free thread.
        final ExecutorService executor = Executors.newFixedThreadPool(255 * REFRESH_COUNT);

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        gatewayAddress = Utils.parseIpAddress(wifiManager.getDhcpInfo().gateway);
        deviceIpAddress = Utils.parseIpAddress(wifiManager.getDhcpInfo().ipAddress);

        if (gatewayAddress == null) {
            running = false;
            handler.post(onNetworkScanListener::onFailed);
            return;
        }
        String ipSlice = gatewayAddress.substring(0, gatewayAddress.lastIndexOf(".") + 1);

        for (int count = 0; count < REFRESH_COUNT; count++)
            for (int i = 0; i < 255; i++) {
                String currentIpAddress = ipSlice + i;
                executor.execute(new PingTask(currentIpAddress));
            }

        // shutdown lets queued tasks finish but accepts no new ones; awaitTermination then blocks
        // this worker until all have run or five minutes pass.
        executor.shutdown();
        try {
            boolean finished = executor.awaitTermination(5, TimeUnit.MINUTES);
            if (finished) {
                for (String ipAddress : networkDeviceHashMap.keySet()) {
                    NetworkDevice networkDevice = networkDeviceHashMap.get(ipAddress);
                    networkDevices.add(networkDevice);
                }
                handler.post(() -> onNetworkScanListener.onComplete(networkDevices));
            } else {
                // On timeout, devices already sent through onDeviceFound stay reported, but
                // onComplete is never sent.
                handler.post(onNetworkScanListener::onFailed);
            }
        } catch (InterruptedException e) {
            // An interruption posts no callback at all; only the running flag is cleared below.
            e.printStackTrace();
        }
        // Cleared only after the wait, so scan() calls made during a scan are ignored.
        running = false;
    }

    /**
     * Checks one address and, the first time it answers, builds a labelled NetworkDevice and
     * reports it.
     */
    class PingTask implements Runnable {

        String currentIpAddress;

        public PingTask(String ip) {
            this.currentIpAddress = ip;
        }

        @Override
        public void run() {
            try {
                InetAddress inetAddress = InetAddress.getByName(currentIpAddress);
                // isReachable waits up to 3000 ms; an address that does not answer is dropped for
                // this pass.
                if (inetAddress.isReachable(3000)) {
                    NetworkDevice networkDevice = new NetworkDevice(currentIpAddress, inetAddress.getHostName());
                    // many ping tasks run at once, so check and insert under one lock
                    boolean added;
                    synchronized (networkDeviceHashMap) {
                        added = !networkDeviceHashMap.containsKey(currentIpAddress);
                        if (added) {
                            networkDeviceHashMap.put(currentIpAddress, networkDevice);
                        }
                    }
                    if (added) {
                        // getHostName returns the address text when reverse lookup finds no name,
                        // so such hosts get the label Generic.
                        if (networkDevice.getHostName().equals(networkDevice.getIpAddress())) {
                            networkDevice.setHostName("Generic");
                        }
                        if (currentIpAddress.equals(gatewayAddress)) {
                            networkDevice.setRouter(true);
                            // A named gateway keeps its name with a suffix, e.g. nas becomes nas
                            // (Router); an unnamed one becomes just Router.
                            networkDevice.setHostName(networkDevice.getHostName().equals("Generic") ? "Router" : networkDevice.getHostName() + " (Router)");
                        }
                        if (currentIpAddress.equals(deviceIpAddress)) {
                            // The phone's own address takes the model name, replacing any label
                            // set above.
                            networkDevice.setHostName(Build.MODEL + " (Your Device)");
                            networkDevice.setCurrentDevice(true);
                        }

                        // Labels are set after the map insert but before this post, and the map
                        // holds this same object.
                        handler.post(() -> onNetworkScanListener.onDeviceFound(networkDevice));
                    }
                }
            } catch (IOException e) {
                // Lookup or reach failures only print and end this task; other passes may still
                // find the host.
                e.printStackTrace();
            }
        }
    }
}
