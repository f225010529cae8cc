/*
 * Receives SpeedTestTask events on the main thread: live rates, each phase's final report,
 * failures.
 */
package tej.internetspeedindicator.tools.speedtest;

import fr.bmartel.speedtest.SpeedTestReport;

import java.math.BigDecimal;

public interface OnSpeedTestListener {
    void onSpeedUpdate(BigDecimal decimal);
    void onFinished(SpeedTestReport report, boolean isUpload);
    void onSpeedTestFailed();
}
