package tej.internetspeedindicator.measure;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Samples the device-wide traffic counters once a second and reports the change since the previous
 * sample.
 */
public class SpeedMonitor {

    private final OnSpeedMonitor onSpeedMonitor;

    private long speedUpload;
    private long speedDownload;

    private long previousTotalUploadBytes;
    private long newTotalUploadBytes;
    private long uploadDifference;

    private long previousTotalDownloadBytes;
    private long newTotalDownloadBytes;
    private long downloadDifference;

    private long lastReadTime = 0;
    private long currentTime;

    private Timer timer;
    private boolean isRunning = false;

    public SpeedMonitor(OnSpeedMonitor onSpeedMonitor) {
        this.onSpeedMonitor = onSpeedMonitor;
    }

    public void measure() {

        //q = q <<10 same as q*1024
        //q = q >>10 same as q/1024

        isRunning = true;
        timer = new Timer();
        // Elapsed time is measured on every tick rather than assumed, so late ticks still give a
        // per-second rate.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This function return total tx (transmit) (upload) bytes
                newTotalUploadBytes = TrafficStats.getTotalTxBytes() << 10;
                // This function return total rx (received)(download) bytes
                newTotalDownloadBytes = TrafficStats.getTotalRxBytes() << 10;


                currentTime = SystemClock.elapsedRealtime();

                // The first tick only records a baseline. With the 1000 ms delay, the first report
                // comes at about two seconds.
                if (lastReadTime == 0) {
                    lastReadTime = currentTime;
                    previousTotalUploadBytes = newTotalUploadBytes;
                    previousTotalDownloadBytes = newTotalDownloadBytes;
                } else if (currentTime > lastReadTime) {
                    // Missed ticks can run back to back in the same millisecond; such a tick is
                    // skipped and the next one covers its bytes.
                    // calculate upload and download differences
                    uploadDifference = newTotalUploadBytes - previousTotalUploadBytes;
                    downloadDifference = newTotalDownloadBytes - previousTotalDownloadBytes;

                    //Speed base = 1s
                    speedUpload = uploadDifference / (currentTime - lastReadTime);
                    // The totals were shifted left by 10, so bytes×1024 divided by elapsed ms is
                    // about bytes per second. For example, 50,000 bytes in 1,000 ms gives 51,200.
                    speedDownload = downloadDifference / (currentTime - lastReadTime);

                    // The baseline moves on every tick, so each reading covers only the last
                    // interval.
                    lastReadTime = currentTime;
                    previousTotalUploadBytes = newTotalUploadBytes;
                    previousTotalDownloadBytes = newTotalDownloadBytes;

                    // Runs on the Timer's background thread, not the main thread.
                    onSpeedMonitor.onMeasure(speedUpload, speedDownload);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Only valid after measure(), because timer is unset before the first call.
     */
    public void stop() {
        timer.cancel();
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

}
