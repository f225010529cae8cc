/*
 * Holds the result of ServersInfo.findServers: the client's IP address, city and country, and the
 * list of candidate Target servers, all set once in the constructor. The list is stored as passed,
 * and getTargets returns that same instance.
 */
package tej.internetspeedindicator.tools.speedtest;

import java.util.List;

public class Servers {

    private final String clientIpAddress;
    private final String city;
    private final String country;
    private final List<Target> targets;

    public Servers(String clientIpAddress, String city, String country, List<Target> targets) {
        this.clientIpAddress = clientIpAddress;
        this.city = city;
        this.country = country;
        this.targets = targets;
    }

    public String getClientIpAddress() {
        return clientIpAddress;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public List<Target> getTargets() {
        return targets;
    }

}
