/*
 * Runs an internet speed test against a server chosen from a spinner. ServersInfo looks up the
 * servers first, and a successful lookup starts the test on the selected server. SpeedTestTask
 * then reports to this activity through OnSpeedTestListener: speed samples move the gauge, a
 * finished download switches the status to upload, and a finished upload shows the results, the
 * restart button and the interstitial ad. Most UI state passes through SpeedTestViewModel LiveData
 * that onCreate observes. The gauge tremble and some visibility changes are set on the views
 * directly. The spinner labels and the Target list are kept in the same order, so the spinner
 * position indexes the targets.
 */
package tej.internetspeedindicator;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.github.anastr.speedviewlib.SpeedView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fr.bmartel.speedtest.SpeedTestReport;

import java.math.BigDecimal;
import java.util.ArrayList;

import tej.internetspeedindicator.tools.speedtest.OnAvailableServersListener;
import tej.internetspeedindicator.tools.speedtest.OnSpeedTestListener;
import tej.internetspeedindicator.tools.speedtest.Servers;
import tej.internetspeedindicator.tools.speedtest.ServersInfo;
import tej.internetspeedindicator.tools.speedtest.SpeedTestTask;
import tej.internetspeedindicator.tools.speedtest.SpeedTestViewModel;
import tej.internetspeedindicator.tools.speedtest.Target;
import tej.internetspeedindicator.tools.speedtest.Units;

public class SpeedTestActivity extends AppCompatActivity implements OnSpeedTestListener {

    private static final String TAG = "SpeedTestActivity";
    /**
     * Holds the LiveData that onCreate observes. The callbacks below write to it instead of
     * touching those views.
     */
    SpeedTestViewModel speedTestViewModel;
    private SpeedView speedView;
    private Button speedTestRestartButton;
    /**
     * Holds one "country, city" label per entry of targetsServersList, at the same index.
     */
    private final ArrayList<String> targetServersStringList = new ArrayList<>();
    private final ArrayList<Target> targetsServersList = new ArrayList<>();
    /**
     * Defaults to 0, so the first server is used if the user never picks one.
     */
    private int currentServerSelectionIndex = 0;
    private CardView resultView;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);

        // setup action bar
        if (getSupportActionBar() != null) {
            // remove drop shadow of toolbar
            getSupportActionBar().setElevation(0);
            // enable back arrow on action bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // setup transparent toolbar
            App.setTransparentToolbar(this, getSupportActionBar());
        }

        speedTestViewModel = new ViewModelProvider(this).get(SpeedTestViewModel.class);

        speedView = findViewById(R.id.speed_test_view);
        // The gauge is expected to have at least three sections, coloured green, yellow and red
        // from the first one.
        speedView.getSections().get(0).setColor(ContextCompat.getColor(this, R.color.speed_view_green));
        speedView.getSections().get(1).setColor(ContextCompat.getColor(this, R.color.speed_view_yellow));
        speedView.getSections().get(2).setColor(ContextCompat.getColor(this, R.color.speed_view_red));
        speedView.setWithTremble(false);

        speedTestRestartButton = findViewById(R.id.speed_test_restart_button);
        Spinner spinner = findViewById(R.id.speed_test_servers);

        ArrayAdapter<String> targetServersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, targetServersStringList);
        spinner.setAdapter(targetServersAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentServerSelectionIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // no action required
            }
        });

        TextView currentIpAddress = findViewById(R.id.speed_test_client_address_info);
        // After a failed server lookup there is nothing to measure yet, so restart looks the
        // servers up again; onFound then starts the test.
        speedTestRestartButton.setOnClickListener(v -> {
            if (targetsServersList.isEmpty()) setAvailableServers();
            else startTest();
        });
        speedView.setWithTremble(false);
        // Starting maximum for the gauge. The speed observer raises it when a reading goes past
        // it.
        speedView.setMaxSpeed(100);

        // observe speedTest realtime values
        speedTestViewModel.getCurrentSpeed().observe(this, currentSpeed -> {
            // The maximum is only ever raised here, never lowered. For example, a reading above
            // 100 sets it to Units.roundNearestHundred of that reading.
            if (currentSpeed > speedView.getMaxSpeed()) {
                int maxSpeed = Units.roundNearestHundred(currentSpeed);
                speedView.setMaxSpeed(maxSpeed);
            }
            speedView.setSpeedAt(currentSpeed);
        });

        // observe currentIpAddress
        speedTestViewModel.getCurrentIpAddress().observe(this, currentIpAddress::setText);


        // observe target/server's (all available servers)
        speedTestViewModel.getTargetServers().observe(this, targetServers -> {
            // Both lists are cleared and refilled together so their indexes stay aligned. For
            // example, a target with country "DE" and city "Berlin" is labelled "DE, Berlin".
            targetServersStringList.clear();
            targetsServersList.clear();
            targetsServersList.addAll(targetServers);
            for (Target t : targetServers) {
                targetServersStringList.add(t.getCountry() + ", " + t.getCity());
            }
            targetServersAdapter.notifyDataSetChanged();
        });

        // observe progress status
        TextView currentProgressStatus = findViewById(R.id.speed_test_progress_status);
        // The status is set to null when the upload finishes, which leaves this TextView empty.
        speedTestViewModel.getSpeedTestStatus().observe(this, currentProgressStatus::setText);

        // observe download speed
        TextView downloadSpeed = findViewById(R.id.speed_test_download_speed);
        speedTestViewModel.getDownloadSpeed().observe(this, downloadSpeed::setText);

        // observe upload speed
        TextView uploadSpeed = findViewById(R.id.speed_test_upload_speed);
        speedTestViewModel.getUploadSpeed().observe(this, uploadSpeed::setText);

        // observe targets/servers visibility
        LinearLayout serverInfo = findViewById(R.id.server_info);
        speedTestViewModel.getTargetServersVisibility().observe(this, visibility -> serverInfo.setVisibility(visibility ? View.VISIBLE : View.GONE));

        resultView = findViewById(R.id.result_view);
        // One flag drives both the result card and the restart button.
        speedTestViewModel.getResultAndRestartBtnVisibility().observe(this, visibility -> {
            if (visibility) {
                resultView.setVisibility(View.VISIBLE);
                speedTestRestartButton.setVisibility(View.VISIBLE);
            } else {
                resultView.setVisibility(View.GONE);
                speedTestRestartButton.setVisibility(View.GONE);
            }
        });

        // set default visibility of targets/servers, results, restart button
        serverInfo.setVisibility(View.GONE);
        // These defaults stay until the matching LiveData emits a value.
        resultView.setVisibility(View.GONE);
        speedTestRestartButton.setVisibility(View.GONE);

        // The test starts automatically once a server lookup succeeds.
        setAvailableServers();

        loadAd();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.speed_test_ad), adRequest, new InterstitialAdLoadCallback() {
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
    }

    // set up when back button pressed from action bar..
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startTest() {
        // Guards against an empty Target list, for example when the list observer has not yet
        // delivered servers.
        if (targetsServersList.size() == 0) return;
        resultView.setVisibility(View.GONE);
        speedTestRestartButton.setVisibility(View.GONE);
        speedView.setWithTremble(true);
        speedTestViewModel.getSpeedTestStatus().setValue("Checking download speed...");
        // Results come back through onSpeedUpdate, onFinished and onSpeedTestFailed on this
        // activity.
        SpeedTestTask.startMeasuring(targetsServersList.get(currentServerSelectionIndex), this);
    }


    private void setAvailableServers() {
        ServersInfo.findServers(new OnAvailableServersListener() {
            @Override
            public void onFound(Servers servers) {
                // setValue dispatches at once to active observers, so the target observer fills
                // targetsServersList before startTest runs. If that observer is not active yet,
                // startTest finds the list empty and returns.
                speedTestViewModel.getCurrentIpAddress().setValue("Your current IP Address is " + servers.getClientIpAddress());
                speedTestViewModel.getTargetServersVisibility().setValue(true);
                speedTestViewModel.getTargetServers().setValue(servers.getTargets());
                // start speedTest after the servers are found
                startTest();
            }

            @Override
            public void onFailed() {
                // connection to server failed
                speedTestViewModel.getTargetServersVisibility().setValue(false);
                // A failed lookup takes the same path as a failed test and shows the restart
                // button.
                onSpeedTestFailed();
                // Set after onSpeedTestFailed, so the IP line shows this message in place of an
                // address.
                speedTestViewModel.getCurrentIpAddress().setValue("Failed to connect server");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running measurement when the activity is destroyed.
        SpeedTestTask.stop();
    }

    @Override
    public void onSpeedTestFailed() {
        // The result card stays hidden but the restart button shows. Pressing it runs the lookup
        // again if no servers are known, otherwise it retests.
        speedView.setWithTremble(false);
        resultView.setVisibility(View.GONE);
        speedTestViewModel.getSpeedTestStatus().setValue("Speed test failed");
        speedTestViewModel.getTargetServersVisibility().setValue(true);
        speedTestRestartButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSpeedUpdate(BigDecimal value) {
        // Units.getParsedSpeed turns the raw value into the float that the gauge observer draws.
        float currentSpeed = Units.getParsedSpeed(value);
        speedTestViewModel.getCurrentSpeed().setValue(currentSpeed);
    }

    @Override
    public void onFinished(SpeedTestReport report, boolean isUpload) {
        // Called once per phase: isUpload false after the download and true after the upload. So
        // the upload branch ends the test and shows the ad.
        if (isUpload) {
            speedTestViewModel.getSpeedTestStatus().setValue(null);
            speedView.setWithTremble(false);

            // show interstitial ad
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        } else {
            speedTestViewModel.getSpeedTestStatus().setValue("Checking upload speed...");
        }
        // The rate is shown as the float's text plus " Mbps". For example, 12.5 gives "12.5 Mbps".
        float transferRate = Units.getParsedSpeed(report.getTransferRateBit());
        if (isUpload) {
            // Drops the gauge needle back to zero once both phases are done.
            speedTestViewModel.getCurrentSpeed().setValue(0f);
            speedTestViewModel.getUploadSpeed().setValue(transferRate + " Mbps");
            speedTestViewModel.getTargetServersVisibility().setValue(true);
            // Shows the results and the restart button only after the upload result has been
            // written.
            speedTestViewModel.getResultAndRestartBtnVisibility().setValue(true);
        } else {
            speedTestViewModel.getDownloadSpeed().setValue(transferRate + " Mbps");
        }


    }
}
