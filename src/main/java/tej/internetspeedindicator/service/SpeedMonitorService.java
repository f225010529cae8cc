/*
 * Runs a foreground service that shows live upload and download rates in a notification and keeps
 * per-day WiFi and mobile byte totals in a database. onStartCommand either stops monitoring, when
 * its intent has a true "stop" extra, or creates the channel, goes foreground, registers a
 * callback through SingletonSpeedMonitor, starts its measuring timer and then starts a database
 * timer. Each measurement updates the notification's title, icon and text and adds the rates to
 * the static totals in SingletonSpeedMonitor. Once a minute the database timer writes those totals
 * into today's row, on a separate thread from the measuring timer.
 */
package tej.internetspeedindicator.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import tej.internetspeedindicator.App;
import tej.internetspeedindicator.R;
import tej.internetspeedindicator.datausage.DataUsageDao;
import tej.internetspeedindicator.datausage.DataUsageItem;
import tej.internetspeedindicator.measure.SpeedDetail;

public class SpeedMonitorService extends Service {

    /**
     * Shared by startForeground and every notify call, so each update replaces the foreground
     * notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 20510;

    /**
     * One instance is reused for every conversion; each setData overwrites the previous value, so
     * results must be read right after it is set.
     */
    private SpeedDetail speedDetail;
    private String currentDate;
    /**
     * Kept so that a repeated start command or onDestroy can cancel the previous minute timer.
     */
    private Timer dbTimer;

    /**
     * The channel id is the app_name string, which is the same id that createNotificationChannel
     * registers on Android O and later.
     */
    private NotificationCompat.Builder notificationBuilder() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name));
        builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        builder.setSmallIcon(R.drawable.speed);
        builder.setOnlyAlertOnce(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        return builder;
    }

    /**
     * Produces for example "Upload: 512 B/s     Download: 1.5 MB/s", converting upload first and
     * then download through the shared speedDetail.
     */
    private String createSpeedTitle(long uploadSpeed, long downloadSpeed) {
        speedDetail.setData(uploadSpeed);
        String uploadString = "Upload: " + speedDetail.getSpeedFormatted() + " " + speedDetail.getUnitFormatted() + "     ";

        speedDetail.setData(downloadSpeed);
        String downloadString = "Download: " + speedDetail.getSpeedFormatted() + " " + speedDetail.getUnitFormatted();

        return uploadString + downloadString;
    }

    /**
     * Uses getUnit, not getUnitFormatted, so the accumulated totals show without "/s", for example
     * "WiFi: 3.2 GB     Mobile: 45 KB".
     */
    private String createDataUsageDescription() {
        speedDetail.setData(SingletonSpeedMonitor.wifiUsage);
        String wifiUsageString = "WiFi: " + speedDetail.getSpeedFormatted() + " " + speedDetail.getUnit() + "     ";

        speedDetail.setData(SingletonSpeedMonitor.mobileUsage);
        String mobileUsageString = "Mobile: " +speedDetail.getSpeedFormatted() + " " + speedDetail.getUnit();

        return wifiUsageString + mobileUsageString;
    }

    /**
     * Draws the value and unit centred at x=30 in a 60x80 bitmap, with the value at 42px on
     * baseline 40 and the unit at 28px on baseline 70, for use as the status-bar icon.
     */
    public Bitmap textAsBitmap(String speed, String unit) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(42);
        paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(speed, 30, 40, paint);

        paint.setTextSize(28);
        canvas.drawText(unit, 30, 70, paint);

        return bitmap;
    }

    /**
     * Returning null means clients cannot bind; the service is driven only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // a sticky restart delivers a null intent
        if (intent != null && intent.getBooleanExtra("stop", false)) {

            // Cancels the measuring timer before the service removes its notification and stops
            // itself.
            SingletonSpeedMonitor.off();

            stopForeground(true);
            stopSelf(startId);

            return START_STICKY;
        }

        // On Android O and later the channel must exist before startForeground posts a
        // notification on it.
        createNotificationChannel();

        NotificationCompat.Builder builder = notificationBuilder();
        // The first notification has no title or text yet; the first measurement fills them in.
        startForeground(NOTIFICATION_ID, builder.build());

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        speedDetail = new SpeedDetail();

        // Each start attaches its callback in place of the last one. It captures this call's
        // builder and notification manager.
        SingletonSpeedMonitor.on((uploadSpeed, downloadSpeed) -> {

            builder.setContentTitle(createSpeedTitle(uploadSpeed, downloadSpeed));

            // The bitmap icon is set only on API 23 and later, and earlier versions keep the
            // drawable from notificationBuilder. It shows the combined rate: for example, 300,000
            // up plus 200,000 down gives "500" over "KB/s".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                speedDetail.setData(uploadSpeed+downloadSpeed);
                builder.setSmallIcon(IconCompat.createWithBitmap(
                        textAsBitmap(speedDetail.getSpeedFormatted(), speedDetail.getUnitFormatted())
                ));
            }

            // Each callback adds that tick's upload plus download rate to the total for the
            // current network type; other types and disconnected periods add nothing.
            if (App.isNetworkConnected(getApplicationContext())) {
                int networkType = App.getNetworkType(getApplicationContext());
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    SingletonSpeedMonitor.wifiUsage += (uploadSpeed + downloadSpeed);
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    SingletonSpeedMonitor.mobileUsage += (uploadSpeed + downloadSpeed);
                }
            }

            builder.setContentText(createDataUsageDescription());

            // Runs on the measuring timer's thread; notifying again with the same id updates the
            // existing notification.
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        });

        // on() has stopped the previous monitor, so one Timer runs.
        SingletonSpeedMonitor.getInstance().measure();

        addToDb();

        return START_STICKY;
    }

    private void addToDb() {

        DataUsageDao dao = App.getDatabase(getApplicationContext()).dataUsageDao();
        // The first run comes after 1 ms, then every minute, on the Timer's background thread.
        // One minute task runs, however many start commands come.
        if (dbTimer != null) dbTimer.cancel();
        dbTimer = new Timer();
        dbTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Rows are keyed by the day's date, so the first run on a new date finds no row.
                currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                DataUsageItem item = dao.get(currentDate);

                // A missing row means a new date: the row is inserted with zero usage, and the
                // static totals are reset to zero to count that day from the start.
                if (item == null) {
                    DataUsageItem usageItem = new DataUsageItem();
                    usageItem.date = currentDate;
                    usageItem.wifiBytesUsage = 0;
                    usageItem.mobileBytesUsage = 0;

                    dao.insert(usageItem);

                    SingletonSpeedMonitor.wifiUsage = 0;
                    SingletonSpeedMonitor.mobileUsage = 0;
                } else {
                    // A restarted process counts from zero, so the totals carry on from the
                    // stored row instead of overwriting it with less.
                    SingletonSpeedMonitor.wifiUsage = Math.max(SingletonSpeedMonitor.wifiUsage, item.wifiBytesUsage);
                    SingletonSpeedMonitor.mobileUsage = Math.max(SingletonSpeedMonitor.mobileUsage, item.mobileBytesUsage);
                    // These additions leave each stored field equal to the in-memory total. For
                    // example, stored 500 and total 300 gives a max of 500, so the row stays at
                    // 500, while a total of 800 raises it to 800.
                    item.wifiBytesUsage += (SingletonSpeedMonitor.wifiUsage - item.wifiBytesUsage);
                    item.mobileBytesUsage += (SingletonSpeedMonitor.mobileUsage - item.mobileBytesUsage);
                    dao.update(item);
                }
            }
        }, 1, 60000);//every 1 minute
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers end with the service; the next start command starts them again.
        SingletonSpeedMonitor.off();
        if (dbTimer != null) dbTimer.cancel();
    }

    /**
     * Low importance and no sound keep the per-second updates silent; channels exist only from
     * Android O, so older versions skip this.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.app_name);
            String channelId = getString(R.string.app_name);
            NotificationChannel channel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Display live internet speed in notification");
            channel.setSound(null, null);
            channel.setShowBadge(false);

            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

    }
}
