/*
 * Drives a speed-test screen. It inflates a scroll layout into an il0 binding, colours and scales
 * the SpeedView gauge, fills a server spinner from serverNames, and attaches an observer to each
 * SpeedTestViewModel value. View creation also starts q_2 on a background thread with a
 * main-looper Handler and a SpeedTestCallback, and asks a_2 to load an interstitial.
 * startDownloadTest runs a test against the spinner's chosen server on another thread, and results
 * arrive through onSpeedUpdate (isUpload false for download, true for upload) or
 * onSpeedTestFailed, which mostly write to the view model. P() clears the shared session state and
 * the binding, after which both callbacks return without acting.
 */
package tej.internetspeedindicator.ui.speedtest;

import a4.il0;

import ads.AdPrefs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.github.anastr.speedviewlib.SpeedView;

import d.i_2;

import f1.h_2;
import f1.q_2;

import f3.a_2;

import home.HomeClickListener;

import java.util.ArrayList;

import listener.SpeedTestListener;

import session.SpeedResult;
import session.SpeedTestSession;

import speedtest.SpeedTestAdListener;
import speedtest.SpeedTestCallback;
import speedtest.SpeedTestObserver;
import speedtest.SpeedTestPhaseObserver;
import speedtest.SpeedTestViewModel;

import t2.g_2;

import utils.AppUtils;

public class SpeedTestFragment extends Fragment implements SpeedTestListener {

    /**
     * View model scoped to this fragment; the listener callbacks write its values, and the
     * observers registered in onCreateView read them.
     */
    public SpeedTestViewModel viewModel;
    /**
     * Null before onCreateView and after P(). The callbacks check for null, while
     * startDownloadTest reads it directly, so that method must only be called while the view
     * exists.
     */
    public il0 binding;
    /**
     * Set to this fragment in onCreateView.
     */
    public SpeedTestListener listener;

    /**
     * Backs the spinner adapter directly, so entries added here show in the spinner once the
     * adapter is notified.
     */
    public final ArrayList<String> serverNames = new ArrayList<>();
    /**
     * Indexed by the spinner position in startDownloadTest, so it must stay in the same order as
     * serverNames; when it is empty, startDownloadTest does nothing.
     */
    public final ArrayList<SpeedResult> results = new ArrayList<>();
    /**
     * Spinner position of the chosen server; 0 until the user picks one.
     */
    public int selectedServerIndex = 0;
    /**
     * Null unless assigned; onSpeedUpdate only uses it when non-null.
     */
    public a_2 interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(this).get(SpeedTestViewModel.class);

        View view = inflater.inflate(tej.internetspeedindicator.R.layout.fragment_speed_test, container, false);
        // Each lookup goes through requireChild, so a layout missing any of these IDs throws here
        // with the resource name.
        View divider = requireChild(view, tej.internetspeedindicator.R.id.divider);
        LinearLayout linearLayout = (LinearLayout) requireChild(view, tej.internetspeedindicator.R.id.linearLayout);
        CardView resultView = (CardView) requireChild(view, tej.internetspeedindicator.R.id.result_view);
        LinearLayout serverInfo = (LinearLayout) requireChild(view, tej.internetspeedindicator.R.id.server_info);
        TextView clientAddressInfo = (TextView) requireChild(view,
                tej.internetspeedindicator.R.id.speed_test_client_address_info);
        TextView downloadSpeedText = (TextView) requireChild(view,
                tej.internetspeedindicator.R.id.speed_test_download_speed);
        TextView progressStatusText = (TextView) requireChild(view,
                tej.internetspeedindicator.R.id.speed_test_progress_status);
        Button restartButton = (Button) requireChild(view, tej.internetspeedindicator.R.id.speed_test_restart_button);
        Spinner serverSpinner = (Spinner) requireChild(view, tej.internetspeedindicator.R.id.speed_test_servers);
        TextView uploadSpeedText = (TextView) requireChild(view,
                tej.internetspeedindicator.R.id.speed_test_upload_speed);
        SpeedView speedView = (SpeedView) requireChild(view, tej.internetspeedindicator.R.id.speed_test_view);
        TextView textView13 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView13);
        TextView textView16 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView16);
        TextView textView18 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView18);
        TextView textView19 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView19);

        // The inflated root must be a ScrollView; it is also the view returned.
        ScrollView scrollView = (ScrollView) view;
        binding = new il0(scrollView, divider, linearLayout, resultView, serverInfo, clientAddressInfo,
                downloadSpeedText, progressStatusText, restartButton, serverSpinner, uploadSpeedText, speedView,
                textView13, textView16, textView18, textView19);
        // The gauge needs at least three sections: the next lines colour sections 0, 1 and 2
        // green, yellow and red from colour resources.
        View root = scrollView;

        ((e2.a_2) speedView.getSections().get(0)).b(d0.a_2.a(n(), tej.internetspeedindicator.R.color.speed_view_green));
        ((e2.a_2) speedView.getSections().get(1)).b(d0.a_2.a(n(), tej.internetspeedindicator.R.color.speed_view_yellow));
        ((e2.a_2) speedView.getSections().get(2)).b(d0.a_2.a(n(), tej.internetspeedindicator.R.color.speed_view_red));
        speedView.setWithTremble(false);

        // The adapter shares serverNames rather than taking a separate list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(n(), android.R.layout.simple_spinner_dropdown_item, serverNames);
        ((Spinner) binding.j).setAdapter(adapter);
        ((Spinner) binding.j).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored; the test starts later in startDownloadTest, which
                // reads results at this index.
                selectedServerIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ((Button) binding.i).setOnClickListener(new HomeClickListener(this));

        listener = this;

        // Trembling is turned off again and the gauge maximum set to 100 before the observers
        // start pushing speeds.
        speedView.setWithTremble(false);
        speedView.setMaxSpeed(100f);
        // Each view-model value gets its own observer holding this fragment. SpeedTestObserver and
        // SpeedTestPhaseObserver are reused with indices 0, 1 and 2, and g_2, registered on
        // servers, also receives the spinner adapter.
        viewModel.currentSpeed.d(F(), new h_2(this, speedView));
        viewModel.clientAddress.d(F(), new SpeedTestObserver(this, 0));
        viewModel.servers.d(F(), new g_2(this, adapter));
        viewModel.progressStatus.d(F(), new SpeedTestPhaseObserver(this, 0));
        viewModel.downloadSpeed.d(F(), new SpeedTestObserver(this, 1));
        viewModel.uploadSpeed.d(F(), new SpeedTestPhaseObserver(this, 1));
        viewModel.testFinished.d(F(), new SpeedTestObserver(this, 2));
        viewModel.resultAvailable.d(F(), new SpeedTestPhaseObserver(this, 2));

        ((LinearLayout) binding.e).setVisibility(View.GONE);
        ((CardView) binding.d).setVisibility(View.GONE);
        ((Button) binding.i).setVisibility(View.GONE);

        // Server info, result card and restart button start hidden; onSpeedTestFailed shows the
        // restart button again.
        SpeedTestCallback callback = new SpeedTestCallback(this);
        // The handler is bound to the main looper, so anything q_2 posts through it runs on the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new q_2(handler, callback)).start();

        // ads
        if (k() != null) {
            // Loading only needs k() to be non-null; the ad-free check happens later, when
            // onSpeedUpdate decides whether to show it.
            y2.d_2.a_2 builder = new y2.d_2.a_2();
            y2.d_2 adRequest = new y2.d_2(builder);
            String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
            a_2.a(k(), adUnitId, adRequest, new SpeedTestAdListener(this));
        }

        return root;
    }

    @Override
    public void P() {
        super.P();
        final b7.d_2 config = SpeedTestSession.speedTest;
        try {
            // Clears shared state on SpeedTestSession.speedTest by calling w() on its h field and
            // emptying d. Any exception is printed and swallowed, so the binding is still cleared.
            SpeedTestSession.speedTest.h.w();
            SpeedTestSession.speedTest.d.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After this, onSpeedUpdate and onSpeedTestFailed return early.
        binding = null;
    }

    @Override
    public void onSpeedUpdate(b7.c_2 update, boolean isUpload) {
        // Updates that arrive while n() returns null, or after the view and its binding are gone,
        // are dropped without touching any view.
        if (n() == null || binding == null) {
            return;
        }
        // True means the upload phase has reported, so the status is cleared and the gauge stops
        // trembling. False means download reported, and the status moves on to the upload check.
        if (isUpload) {
            viewModel.progressStatus.j(null);
            ((SpeedView) binding.l).setWithTremble(false);
        } else {
            viewModel.progressStatus.j("Checking upload speed...");
        }

        // The speed comes from i_2.d on the update's a field and is shown with " Mbps" appended,
        // so 42.5 becomes "42.5 Mbps".
        Float speed = i_2.d(update.a);

        if (isUpload) {
            // An upload result ends the test: the gauge resets to 0, the upload text is set, and
            // both finished flags are raised for their observers.
            viewModel.currentSpeed.j(0f);
            viewModel.uploadSpeed.j(speed + " " + "Mbps");
            viewModel.testFinished.j(true);
            viewModel.resultAvailable.j(true);
            if (interstitialAd != null) {
                if (k() != null) {
                    // Shown only when the user is not ad-free and interstitialAllowed is still
                    // true. Clearing the flag right after limits it to one showing until the flag
                    // is set true again.
                    if (!AdPrefs.isAdFree(n()) && AdPrefs.interstitialAllowed) {
                        interstitialAd.d(k());
                        AdPrefs.interstitialAllowed = false;
                        AppUtils.logEvent(n(), "speed_test_interstitial_view", "view");
                    }
                }
            }
        } else {
            // A download result only updates its text, leaving the status set above.
            viewModel.downloadSpeed.j(speed + " " + "Mbps");
        }
    }

    @Override
    public void onSpeedTestFailed() {
        if (n() == null || binding == null) {
            return;
        }
        ((SpeedView) binding.l).setWithTremble(false);
        ((CardView) binding.d).setVisibility(View.GONE);
        // Failure stops the gauge, hides the result card, marks the test finished and shows the
        // restart button.
        viewModel.progressStatus.j("Speed test failed");
        viewModel.testFinished.j(true);
        ((Button) binding.i).setVisibility(View.VISIBLE);
    }

    public final void startDownloadTest() {
        // With no servers loaded there is nothing to test, so the call returns before touching any
        // view.
        if (results.size() == 0) {
            return;
        }
        ((CardView) binding.d).setVisibility(View.GONE);
        ((Button) binding.i).setVisibility(View.GONE);
        ((SpeedView) binding.l).setWithTremble(true);
        viewModel.progressStatus.j("Checking download speed...");
        // selectedServerIndex must be below results.size(), or get throws
        // IndexOutOfBoundsException, so the spinner must not list more entries than results holds.
        SpeedResult serverResult = results.get(selectedServerIndex);
        final b7.d_2 config = SpeedTestSession.speedTest;
        // The test runs on its own thread, with v5.i_2 given the chosen server result and this
        // fragment as the listener whose callbacks check the binding before touching views.
        new Thread(new v5.i_2(serverResult, this)).start();
    }

    // Looks up a child view the layout must contain; a missing one fails with its resource name.
    private static View requireChild(View root, int id) {
        View child = o.a_2.a(root, id);
        if (child == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }
}
