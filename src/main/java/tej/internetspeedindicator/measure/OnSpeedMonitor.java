/*
 * Callback that receives one upload rate and one download rate per measurement.
 */
package tej.internetspeedindicator.measure;

public interface OnSpeedMonitor {
    void onMeasure(long uploadSpeed, long downloadSpeed);
}
