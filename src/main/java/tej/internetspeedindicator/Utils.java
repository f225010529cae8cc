/*
 * Turns an address held in a long into its dotted text form by reversing its byte order.
 */
package tej.internetspeedindicator;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang3.ArrayUtils;

public class Utils {

    public static String parseIpAddress(long addr) {
        try {
            // convert into bytes
            byte[] bytes = BigInteger.valueOf(addr).toByteArray();
            // Reversing puts the low byte first. For example, 0x0100A8C0 gives 192.168.0.1.
            ArrayUtils.reverse(bytes); // reverse the byte array
            return InetAddress.getByAddress(bytes).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Returned when InetAddress rejects the byte array, which must be 4 or 16 bytes long.
        return null;
    }
}
