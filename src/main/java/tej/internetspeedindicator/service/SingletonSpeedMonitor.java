package tej.internetspeedindicator.service;

import tej.internetspeedindicator.measure.OnSpeedMonitor;
import tej.internetspeedindicator.measure.SpeedMonitor;

public class SingletonSpeedMonitor {

    /**
     * The day's byte totals. The service resets them to zero when a new date's row is created.
     */
    public static long mobileUsage;
    public static long wifiUsage;

    private static SpeedMonitor speedMonitor;

    /**
     * Each call stops the previous monitor and keeps a new one with this listener.
     */
    public static void on(OnSpeedMonitor onSpeedMonitor){
        off();
        speedMonitor = new SpeedMonitor(onSpeedMonitor);
    }

    /**
     * Stops the monitor if one is running.
     */
    public static void off(){
        if (speedMonitor != null && speedMonitor.isRunning()) {
            speedMonitor.stop();
        }
    }

    public static SpeedMonitor getInstance(){
        return speedMonitor;
    }

}
