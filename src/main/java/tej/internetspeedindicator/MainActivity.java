/*
 * Home screen. At creation it brings the speed-monitor service into line with the saved
 * "notification" preference, builds a three-entry menu that opens the other activities, starts a
 * live upload and download readout, and requests an interstitial and a native ad. The
 * "notification" preference is shared between onCreate, which reads it, and the toolbar switch,
 * which writes it and starts or stops the service. The loaded interstitial is kept in
 * mInterstitialAd and shown after menu taps on entries flagged for ads and after each switch
 * click.
 */
package tej.internetspeedindicator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import tej.internetspeedindicator.adapters.MenuAdapter;
import tej.internetspeedindicator.measure.SpeedDetail;
import tej.internetspeedindicator.measure.SpeedMonitor;
import tej.internetspeedindicator.models.HomeMenuItem;
import tej.internetspeedindicator.models.OnMenuClickListener;
import tej.internetspeedindicator.service.SpeedMonitorService;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Filled by create_home_menu and handed to MenuAdapter by reference.
     */
    private final List<HomeMenuItem> menuItems = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Null until the load callback succeeds and reset to null on failure, so every show call
     * checks it first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Hidden at start and revealed only when a native ad arrives, so no empty space is shown if
     * none loads.
     */
    private TemplateView adSmallTemplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            App.setTransparentToolbar(this, getSupportActionBar());
        }

        MobileAds.initialize(this);
        adSmallTemplate = findViewById(R.id.ad_small_template);
        adSmallTemplate.setVisibility(View.GONE);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        // Runs on every creation so the service matches the stored choice. The default of false
        // leaves the service off on first launch.
        toggleNotification(sharedPreferences.getBoolean("notification", false));
        create_home_menu();
        setSpeed();

        // The item's intent is launched first, then the interstitial is shown only when the item
        // asks for ads and one has loaded.
        OnMenuClickListener onMenuClickListener = item -> {
            startActivity(item.getIntent());
            if(item.isShowAd() && mInterstitialAd != null)
                mInterstitialAd.show(MainActivity.this);
        };

        RecyclerView homeMenu = findViewById(R.id.home_menu);
        MenuAdapter homeMenuAdapter = new MenuAdapter(this, menuItems, onMenuClickListener);
        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(this);
        homeMenu.setLayoutManager(menuLayoutManager);
        homeMenu.setAdapter(homeMenuAdapter);

        // Ad requests are made after the UI is set up. Their callbacks only touch mInterstitialAd
        // and adSmallTemplate.
        loadAd();
    }

    /**
     * Makes two independent requests: an interstitial for the home_ad unit and a native ad for the
     * home_native_bottom_ad unit.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.home_ad), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        // Setting it to null makes the later show calls skip the interstitial.
                        mInterstitialAd = null;
                    }
                });

        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.home_native_bottom_ad))
                .forNativeAd(nativeAd -> {
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    adSmallTemplate.setStyles(styles);
                    adSmallTemplate.setNativeAd(nativeAd);
                    adSmallTemplate.setVisibility(View.VISIBLE);
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sends an intent only when the wanted state differs from the running state. For example,
     * checked with no foreground service gives stop=false, unchecked with a foreground service
     * gives stop=true, and any other combination sends nothing. Both directions go through
     * startDynamicService, and the "stop" extra tells the service what to do.
     */
    private void toggleNotification(boolean isChecked) {
        Intent intent = new Intent(getApplicationContext(), SpeedMonitorService.class);
        if(isChecked && !App.isNotificationRunning(this)) {
            intent.putExtra("stop", false);
            startDynamicService(intent);
        }

        // A service that is running but not in the foreground counts as not running here, so it
        // receives no stop intent.
        if(!isChecked && App.isNotificationRunning(this)) {
            intent.putExtra("stop", true);
            startDynamicService(intent);
        }
    }

    private void startDynamicService(Intent intent) {
        // From Android O, background-start limits require startForegroundService, after which the
        // platform expects the service to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Entries appear in the order they are added. The last constructor argument marks whether
     * tapping the entry shows the interstitial.
     */
    private void create_home_menu() {
        Drawable networkUsageIcon = ContextCompat.getDrawable(this, R.drawable.data_usage);
        Intent networkUsageIntent = new Intent(this, DataUsageActivity.class);
        HomeMenuItem networkUsage = new HomeMenuItem(networkUsageIcon, getString(R.string.data_usage), getString(R.string.data_usage_description), networkUsageIntent, true);

        Drawable scanDevicesIcon = ContextCompat.getDrawable(this, R.drawable.device_hub);
        Intent scanDevicesIntent = new Intent(this, ScanDeviceActivity.class);
        HomeMenuItem scanDevices = new HomeMenuItem(scanDevicesIcon, getString(R.string.scan_devices), getString(R.string.scan_devices_description), scanDevicesIntent, true);

        Drawable testInternetIcon = ContextCompat.getDrawable(this, R.drawable.speed);
        Intent testInternetIntent = new Intent(this, SpeedTestActivity.class);
        // False here, so the speed test opens without an interstitial.
        HomeMenuItem testInternet = new HomeMenuItem(testInternetIcon, getString(R.string.speed_test), getString(R.string.speed_test_description), testInternetIntent, false);

        menuItems.add(networkUsage);
        menuItems.add(scanDevices);
        menuItems.add(testInternet);
    }

    /**
     * Looks up the four readout views once, and the monitor callback then rewrites them on every
     * update.
     */
    private void setSpeed() {
        TextView uploadSpeed = findViewById(R.id.upload_speed);
        TextView uploadSpeedUnit = findViewById(R.id.upload_speed_unit);
        TextView downloadSpeed = findViewById(R.id.download_speed);
        TextView downloadSpeedUnit = findViewById(R.id.download_speed_unit);

        SpeedDetail speedDetail = new SpeedDetail();

        // One SpeedDetail serves both values, so the upload text is read before setData receives
        // the download bytes. The monitor calls back on its timer thread, so the views are set on
        // the UI thread.
        SpeedMonitor speedMonitor = new SpeedMonitor((uploadBytes, downloadBytes) -> runOnUiThread(() -> {
            speedDetail.setData(uploadBytes);
            uploadSpeed.setText(speedDetail.getSpeedFormatted());
            uploadSpeedUnit.setText(speedDetail.getUnitFormatted());

            speedDetail.setData(downloadBytes);
            downloadSpeed.setText(speedDetail.getSpeedFormatted());
            downloadSpeedUnit.setText(speedDetail.getUnitFormatted());
        }));
        // Starts the monitoring that drives the callback above.
        speedMonitor.measure();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The stored value is read again so the switch reflects the preference at the moment the
        // menu is built.
        boolean isChecked = sharedPreferences.getBoolean("notification", false);

        MenuItem toggleMenuItem = menu.findItem(R.id.toggle);
        // The switch is the action view of the toggle menu item, defined in the menu resource.
        SwitchCompat toggle = (SwitchCompat) toggleMenuItem.getActionView();
        // An OnClickListener fires only on user clicks. The setChecked call below restores the
        // saved state without rewriting the preference or sending a service intent.
        toggle.setOnClickListener(view -> {
            // apply saves in the background. toggleNotification takes the switch state directly,
            // so it does not depend on the write finishing.
            editor.putBoolean("notification", toggle.isChecked()).apply();
            toggleNotification(toggle.isChecked());
            // Once loaded, the interstitial is shown on every switch click.
            if(mInterstitialAd != null)
                mInterstitialAd.show(MainActivity.this);
        });
        toggle.setChecked(isChecked);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // No items are handled here; everything goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
