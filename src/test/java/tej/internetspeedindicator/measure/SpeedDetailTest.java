/*
 * Checks how SpeedDetail turns a bytes-per-second count into a figure and unit: units step by
 * powers of 1000, B and KB drop any fraction (1999 gives 1 KB/s), and MB and GB keep one decimal.
 */
package tej.internetspeedindicator.measure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class SpeedDetailTest {

    private static String format(long bytes) {
        SpeedDetail detail = new SpeedDetail();
        detail.setData(bytes);
        return detail.getSpeedFormatted() + " " + detail.getUnitFormatted();
    }

    @Test
    public void unitsStepBy1000AndOnlyMbAndGbKeepADecimal() {
        // Fixes the decimal mark to a dot.
        Locale.setDefault(Locale.US);
        assertEquals("999 B/s", format(999));
        assertEquals("1 KB/s", format(1000));
        assertEquals("1 KB/s", format(1999));
        assertEquals("999 KB/s", format(999_999));
        assertEquals("1.5 MB/s", format(1_500_000));
        assertEquals("1.0 GB/s", format(1_000_000_000));
        assertEquals("12.3 GB/s", format(12_300_000_000L));
    }
}
