/*
 * Callbacks from NetworkScanner, which posts all three on the main thread.
 */
package tej.internetspeedindicator.tools.netwokscanner;

import java.util.ArrayList;

public interface OnNetworkScanListener {
    void onDeviceFound(NetworkDevice networkDevice);

    void onComplete(ArrayList<NetworkDevice> networkDevices);

    void onFailed();
}
