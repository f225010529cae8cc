/*
 * Checks Units' conversions. getParsedSpeed divides by a million and rounds up at the input's
 * scale, so 12345678.50 gives 12.35 and 999999 gives 1, while null gives 0. roundNearestHundred
 * lifts values from 1 upward to the next multiple of 100, while 0.5 gives 0.
 */
package tej.internetspeedindicator.tools.speedtest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;

public class UnitsTest {

    @Test
    public void parsedSpeedIsMegabitsRoundedUpAtTheInputsScale() {
        assertEquals(12.35f, Units.getParsedSpeed(new BigDecimal("12345678.50")), 0f);
        assertEquals(1f, Units.getParsedSpeed(new BigDecimal("999999")), 0f);
        assertEquals(0f, Units.getParsedSpeed(null), 0f);
    }

    @Test
    public void roundNearestHundredRoundsWholeValuesUp() {
        assertEquals(100, Units.roundNearestHundred(1f));
        assertEquals(100, Units.roundNearestHundred(100f));
        assertEquals(200, Units.roundNearestHundred(101f));
        assertEquals(0, Units.roundNearestHundred(0.5f));
    }
}
