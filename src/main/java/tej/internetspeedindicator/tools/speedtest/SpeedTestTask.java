/*
 * Runs a download and then an upload measurement against one server URL with the
 * fr.bmartel.speedtest SpeedTestSocket. Progress, results and errors are relayed to a listener on
 * the main thread. startMeasuring begins the download on a new thread, and its completion callback
 * starts the upload with a fresh socket. The static field holds the latest socket, which stop
 * closes.
 */
package tej.internetspeedindicator.tools.speedtest;

import android.os.Handler;
import android.os.Looper;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

public class SpeedTestTask {
    private static SpeedTestSocket speedTestSocket;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static void measureSpeed(final String url, final boolean isUpload, final OnSpeedTestListener onSpeedTestListener) {
        speedTestSocket = new SpeedTestSocket();
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {

            @Override
            public void onCompletion(SpeedTestReport report) {
                // The upload phase ends the chain; a finished download reports with isUpload false
                // and then starts the upload from this callback's thread.
                if (isUpload) {
                    handler.post(() -> onSpeedTestListener.onFinished(report, true));
                } else {
                    handler.post(() -> onSpeedTestListener.onFinished(report, false));
                    measureSpeed(url, true, onSpeedTestListener);
                }
            }

            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {
                // An error in either phase stops the chain, so no upload follows a failed
                // download.
                handler.post(onSpeedTestListener::onSpeedTestFailed);
            }

            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                // getTransferRateBit gives the current rate in bits per second.
                handler.post(() -> onSpeedTestListener.onSpeedUpdate(report.getTransferRateBit()));
            }
        });

        // Both phases are capped at 10000 ms and report progress every 1500 ms; the upload sends a
        // 100000000-byte payload.
        if (isUpload)
            speedTestSocket.startFixedUpload(url, 100000000, 10000, 1500);
        else
            speedTestSocket.startFixedDownload(url, 10000, 1500);
    }

    public static void startMeasuring(final Target target, final OnSpeedTestListener onSpeedTestListener) {
        new Thread(() -> measureSpeed(target.getUrl(), false, onSpeedTestListener)).start();
    }

    /**
     * Closes and detaches the most recent socket; any exception is printed and swallowed.
     */
    public static void stop() {
        try {
            speedTestSocket.closeSocket();
            speedTestSocket.clearListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
