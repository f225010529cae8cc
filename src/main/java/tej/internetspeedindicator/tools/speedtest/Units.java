/*
 * Converts bit-per-second rates to megabits with two decimals and rounds speeds up to whole
 * hundreds.
 */
package tej.internetspeedindicator.tools.speedtest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class Units {

    private static float decimalFormat(final BigDecimal speed) {
        float speedInMbps;
        try {
            // a fixed locale keeps the decimal point parseable by Float.parseFloat
            speedInMbps = Float.parseFloat(String.format(Locale.US, "%.2f", speed));
        } catch (Exception e) {
            speedInMbps = 0f;
        }
        return speedInMbps;
    }

    public static Float getParsedSpeed(final BigDecimal bitPerSecond) {
        final BigDecimal MEGA_BIT = new BigDecimal("1e6");

        float speedInMbps;
        try {
            // divide keeps the scale of bitPerSecond and rounds up, so 2500000.00 gives 2.50 and
            // then 2.5f; any failure, including a null rate, yields 0.
            speedInMbps = decimalFormat(bitPerSecond.divide(MEGA_BIT, RoundingMode.CEILING));
        } catch (Exception e) {
            speedInMbps = 0f;
        }

        return speedInMbps;
    }

    public static int roundNearestHundred(final Float speed) {
        // The int cast truncates before multiplying, so 150 gives 249/100 = 2.49, then 2, then
        // 200, while exact hundreds stay put.
        return (int) ((speed + 99) / 100) * 100;
    }
}
