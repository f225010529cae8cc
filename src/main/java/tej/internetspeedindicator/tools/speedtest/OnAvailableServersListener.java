/*
 * Result callbacks for ServersInfo.findServers, delivered on the main thread.
 */
package tej.internetspeedindicator.tools.speedtest;

public interface OnAvailableServersListener {
    void onFound(Servers servers);

    void onFailed();
}
