/*
 * Holds one host found by NetworkScanner: an IP address fixed at construction, plus a display name
 * and router and current-device flags that the scanner's ping task adjusts before handing the
 * object to listeners.
 */
package tej.internetspeedindicator.tools.netwokscanner;

public class NetworkDevice {

    private final String ipAddress;
    /**
     * Starts as the reverse-lookup name and may be replaced by a label such as Generic or Router.
     */
    private String hostName;
    private boolean router = false;
    private boolean currentDevice = false;

    public NetworkDevice(String ipAddress, String hostName) {
        this.ipAddress = ipAddress;
        this.hostName = hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setRouter(boolean router) {
        this.router = router;
    }

    public void setCurrentDevice(boolean currentDevice) {
        this.currentDevice = currentDevice;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public boolean isRouter() {
        return router;
    }

    public boolean isCurrentDevice() {
        return currentDevice;
    }
}
