/*
 * Lists the devices that NetworkScanner finds on the local network in a RecyclerView, and loads an
 * interstitial ad and a native ad alongside the scan. The adapter and the scanner callbacks share
 * networkDevicesList. onDeviceFound appends one row at a time, and onComplete swaps in the
 * scanner's final list and shows the count. scan() clears the list, starts the scanner and shows
 * the progress bar. onCreate runs it once after building the adapter and the scanner, and the
 * refresh menu item runs it again and then shows the interstitial if one has loaded.
 */
package tej.internetspeedindicator;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tej.internetspeedindicator.adapters.NetworkDeviceAdapter;
import tej.internetspeedindicator.tools.netwokscanner.NetworkDevice;
import tej.internetspeedindicator.tools.netwokscanner.NetworkScanner;
import tej.internetspeedindicator.tools.netwokscanner.OnNetworkScanListener;

public class ScanDeviceActivity extends AppCompatActivity {

    private static final String TAG = "ScanDeviceActivity";
    /**
     * The adapter reads this same instance, so it is only changed in place (add, clear, addAll)
     * and the adapter is notified after each change.
     */
    private final List<NetworkDevice> networkDevicesList = new ArrayList<>();
    private ProgressBar scanProgressBar;
    private TemplateView adSmallTemplate;
    /**
     * Stays null until the interstitial loads and is set back to null on a failed load, so the
     * refresh handler checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    private TextView scanProgressText;
    private NetworkDeviceAdapter networkDeviceAdapter;
    private NetworkScanner networkScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            App.setTransparentToolbar(this, getSupportActionBar());
        }

        scanProgressBar = findViewById(R.id.scan_progressbar);
        // Hidden until scan() runs. scan() makes it visible again on each run.
        scanProgressBar.setVisibility(View.GONE);

        scanProgressText = findViewById(R.id.scan_progress_text);
        adSmallTemplate = findViewById(R.id.ad_small_template);
        // Stays hidden unless a native ad actually arrives in loadAd.
        adSmallTemplate.setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.list_network_devices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        networkDeviceAdapter = new NetworkDeviceAdapter(this, networkDevicesList);
        recyclerView.setAdapter(networkDeviceAdapter);

        networkScanner = new NetworkScanner(this, new OnNetworkScanListener() {
            @Override
            public void onDeviceFound(NetworkDevice networkDevice) {
                networkDevicesList.add(networkDevice);
                // Only the new last position is announced. For example, the third device found is
                // inserted at position 2.
                networkDeviceAdapter.notifyItemInserted(networkDevicesList.size() - 1);
            }

            @Override
            public void onComplete(ArrayList<NetworkDevice> networkDevices) {
                // The incremental rows are replaced by the scanner's complete result, so a full
                // dataset refresh is used instead of per-item notifications.
                networkDevicesList.clear();
                networkDevicesList.addAll(networkDevices);
                networkDeviceAdapter.notifyDataSetChanged();
                scanProgressBar.setVisibility(View.GONE);
                // The count comes from the completed list, so 0 devices gives "0 devices found".
                scanProgressText.setText(String.format(Locale.getDefault(), "%d devices found", networkDevices.size()));
                Toast.makeText(getApplicationContext(), "Scan completed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed() {
                Toast.makeText(getApplicationContext(), "Scan failed", Toast.LENGTH_SHORT).show();
            }
        });

        // scan() uses networkScanner and networkDeviceAdapter, so it must run after both are
        // assigned above.
        scan();
        loadAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // interstitial ad
        InterstitialAd.load(this, getString(R.string.scan_device_ad), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                mInterstitialAd = null;
            }
        });

        // native bottom ad
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.scan_native_bottom_ad))
                .forNativeAd(nativeAd -> {
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    adSmallTemplate.setStyles(styles);
                    adSmallTemplate.setNativeAd(nativeAd);
                    // The small template becomes visible only inside this callback, after it has
                    // its styles and the ad.
                    adSmallTemplate.setVisibility(View.VISIBLE);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    private void scan() {
        // Rows from a previous scan are cleared before the scanner starts, so a rescan begins from
        // an empty list.
        networkDevicesList.clear();
        networkDeviceAdapter.notifyDataSetChanged();
        networkScanner.scan();
        scanProgressBar.setVisibility(View.VISIBLE);
        scanProgressText.setText(R.string.scanning);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.network_device_scanner, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.refresh) {
            scan();
            // The ad is shown only when a load has succeeded. Otherwise the rescan runs without an
            // ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
        // Falls through to the superclass for every item, including home and refresh.
        return super.onOptionsItemSelected(item);
    }
}
