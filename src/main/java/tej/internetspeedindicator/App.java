/*
 * Static helpers shared by the activities: one lazily built Room database held in a static field,
 * a check on whether SpeedMonitorService is running in the foreground, and queries on the active
 * network through ConnectivityManager.
 */
package tej.internetspeedindicator;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.room.Room;

import tej.internetspeedindicator.service.SpeedMonitorService;

public class App {

    /**
     * One Db instance for the whole process. The first getDatabase call builds it and every later
     * call reuses it.
     */
    private static Db db;

    public static void setTransparentToolbar(Context context, ActionBar actionBar) {
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
    }

    public static Db getDatabase(Context context) {
        // Only the first caller's context reaches the builder. Later calls ignore their context
        // and return the cached instance.
        if(db == null)
            db = Room.databaseBuilder(context,
                    Db.class, "database-name").build();

        return db;
    }

    public static boolean isNotificationRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and each one is matched by class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SpeedMonitorService.class.getName().equals(service.service.getClassName())) {
                // A SpeedMonitorService that is running but not in the foreground still gives
                // false.
                if (service.foreground) {
                    return true;
                }
            }
        }

        return false;
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when no network is active.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetwork = getNetworkInfo(context);
        // The null check makes "no active network" read as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Expects an active network, because getActiveNetworkInfo returns null when there is none;
        // the result is a ConnectivityManager type constant.
        return networkInfo.getType();
    }
}
