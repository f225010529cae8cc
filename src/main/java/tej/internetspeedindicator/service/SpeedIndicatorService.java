/*
 * Keeps a notification showing network speed: buildNotification draws the combined download plus
 * upload rate into a 72 by 72 bitmap set on the shared builder, and fills its text with the rates,
 * the stored WiFi and mobile totals and signal strength. onStartCommand must run first, since it
 * creates the channel, the builder and the starting zero speed, sets the date key, subscribes a
 * UsageObserver to the DAO's getAll and starts a worker thread. loadTotals fills wifiTotal and
 * mobileTotal from the row for the current key, which buildNotification reads; onDestroy stops the
 * updater and zeroes that state.
 */
package tej.internetspeedindicator.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;

import androidx.core.graphics.drawable.IconCompat;
import androidx.emoji2.text.k_2;

import c0.j_2;
import c0.n_2;

import data.DataUsageDao;
import data.DataUsageEntity;
import format.SpeedFormatter;
import prefs.Preferences;
import speed.Speed;
import speed.SpeedUpdater;
import tracking.UsageObserver;
import util.AppUtils;

import tej.internetspeedindicator.MainActivity;
import tej.internetspeedindicator.R;

public class SpeedIndicatorService extends Service {

    /**
     * Starting value for currentSpeed, so the first reading is 0 B/s.
     */
    public static final int INITIAL_VALUE = 0;
    public SpeedUpdater speedUpdater;
    public j_2 notificationBuilder;
    /**
     * Byte totals for the current key, set by loadTotals, formatted by buildNotification and
     * zeroed in onDestroy.
     */
    public long wifiTotal = 0;
    public long mobileTotal = 0;
    /**
     * Despite its name, holds the date key from AppUtils.getDateKey, which loadTotals uses to look
     * up the row.
     */
    public String networkName;
    public Speed currentSpeed;
    public long startTime;

    /**
     * With no row for networkName both totals fall back to 0, so a key without stored usage starts
     * from zero instead of keeping earlier totals.
     */
    public final void loadTotals() {
        DataUsageDao dao = AppUtils.getDatabase(this)
                .dataUsageDao();
        DataUsageEntity e = dao.getByDate(networkName);
        if (e != null) {
            wifiTotal = e.wifiDataUsage;
            mobileTotal = e.mobileDataUsage;
        } else {
            wifiTotal = 0;
            mobileTotal = 0;
        }
    }

    /**
     * Mutates and returns the one builder created in onStartCommand rather than a new one, so
     * calling this before onStartCommand throws NullPointerException on notificationBuilder.
     */
    public final j_2 buildNotification(Speed speedDown, Speed speedUp) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward instead of stacking
        // another copy, and the from_notification extra marks this launch.
        notificationIntent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        notificationIntent.putExtra("from_notification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds,
        // replacing its extras; FLAG_IMMUTABLE is required by recent Android releases.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The icon shows both directions summed: 600 bytes down plus 500 up is formatted by
        // fromBytes(1100) with whatever rate unit it picks.
        Speed speedB = SpeedFormatter.fromBytes(speedDown.bytes + speedUp.bytes);
        // In B/s and KB/s the int cast drops the fraction (512.9 becomes 512); larger units go
        // through formatValue.
        String speedNumber = (speedB.rateUnit.equals("B/s") || speedB.rateUnit.equals("KB/s")) ? String.valueOf((int) speedB.value) : SpeedFormatter.formatValue(speedB);
        String iconSpeedUnit = speedB.rateUnit;

        Speed w = SpeedFormatter.fromBytes(wifiTotal);
        Speed m = SpeedFormatter.fromBytes(mobileTotal);

        String tw = SpeedFormatter.formatValue(w);
        String tm = SpeedFormatter.formatValue(m);

        // Draw the current speed and its unit as the status bar icon
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 36*72/54 gives 48 px text for the number on the 72 px square bitmap.
        paint.setTextSize(36 * 72 / 54f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        Bitmap speedBM = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(speedBM);
        // The number is centred horizontally with its baseline at y 40 (middle plus 4); the unit
        // then uses 36 px text, centred, with its baseline at y 72, the bitmap's bottom edge.
        c.drawText(speedNumber, c.getWidth() / 2f - paint.measureText(speedNumber) / 2, c.getHeight() / 2f + 4, paint);
        paint.setTextSize(36 * 72 / 72f);
        c.drawText(iconSpeedUnit, c.getWidth() / 2f - paint.measureText(iconSpeedUnit) / 2, c.getHeight() / 2f + 36, paint);

        PorterDuff.Mode tintMode = IconCompat.k;
        if (speedBM == null) {
            throw new IllegalArgumentException("Bitmap must not be null.");
        }
        IconCompat icon = new IconCompat(1);
        icon.b = speedBM;
        notificationBuilder.p = icon.f(notificationBuilder.a);

        // In upload_and_download_indicator mode the two rates are shown apart and signal joins the
        // totals text; any other value shows the combined number and unit with signal, and the
        // totals alone.
        if (Preferences.getIndicatorType(this).equals("upload_and_download_indicator")) {
            notificationBuilder.d("Download: " + SpeedFormatter.formatValue(speedDown) + " " + speedDown.rateUnit
                    + "     Upload: " + SpeedFormatter.formatValue(speedUp) + " " + speedUp.rateUnit);
            notificationBuilder.c("WiFi: " + tw + " " + w.unit
                    + "     Mobile: " + tm + " " + m.unit
                    + "     Signal: " + AppUtils.getSignalStrength(this) + "%");
        } else {
            notificationBuilder.d("Speed: " + speedNumber + " " + speedB.rateUnit
                    + "     Signal: " + AppUtils.getSignalStrength(this) + "%");
            notificationBuilder.c("WiFi: " + tw + " " + w.unit + "     Mobile: " + tm + " " + m.unit);
        }
        notificationBuilder.i = false;
        notificationBuilder.h = -2;
        notificationBuilder.g = pendingIntent;
        // Alert only once for updates
        notificationBuilder.e(8, true);
        return notificationBuilder;
    }

    @Override
    public void onDestroy() {
        // Queued messages with what 1 are removed before stop, so none of them is handled on the
        // updater afterwards.
        speedUpdater.handler.removeMessages(1);
        speedUpdater.stop();
        // Counters and totals are reset so no value from this run stays on the updater or the
        // service.
        speedUpdater.lastRxBytes = -1;
        speedUpdater.lastTxBytes = -1;
        wifiTotal = 0;
        mobileTotal = 0;
        // false keeps the notification shown while leaving the foreground state.
        stopForeground(false);
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel is created with IMPORTANCE_HIGH but lowered to IMPORTANCE_LOW before
        // registration, so it is registered at LOW, with no sound and no badge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = this.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("internet_speed_indicator", name, importance);
            mChannel.setDescription("Show current speed");
            mChannel.setSound(null, null);
            mChannel.setShowBadge(false);
            mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
            n_2 notificationManager = new n_2(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notificationManager.b.createNotificationChannel(mChannel);
        }
        // Each start command makes a new builder and a new zero speed, dropping the earlier ones.
        notificationBuilder = new j_2(this, "internet_speed_indicator");
        currentSpeed = new Speed();
        currentSpeed.value = INITIAL_VALUE;
        currentSpeed.unit = "B";
        currentSpeed.rateUnit = "B/s";
        // Sets the key loadTotals looks up.
        networkName = AppUtils.getDateKey();
        // Every stored row list from getAll goes to a UsageObserver holding this service.
        AppUtils.getDatabase(this)
                .dataUsageDao().getAll()
                .e(new UsageObserver(this, 0));
        new Thread(new k_2(this)).start();
        // Logs which notification mode was selected when the service started.
        if (Preferences.getIndicatorType(this).equals("upload_and_download_indicator"))
            AppUtils.logEvent(this, "upload_download_notification", "click");
        else
            AppUtils.logEvent(this, "speed_only_notification", "click");
        // START_STICKY asks the system to recreate the service after killing it and call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }
}
