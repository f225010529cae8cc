/*
 * Inflates the home screen, gathers its required child views into a k70 binding, and wires the
 * speed-test button to HomeClickListener. When the user is not ad-free and both n() and k() return
 * non-null, it also adds a banner view to the ad container. The banner is sized from the screen's
 * width and height in density-independent pixels and starts loading with HomeAdListener attached.
 * The binding is created in onCreateView and set to null in P(), so code that uses it must run
 * between those two calls.
 */
package tej.internetspeedindicator.ui.home;

import a4.k20;
import a4.k70;

import ads.AdPrefs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.i1_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.ads.BaseAdView;

import home.HomeAdListener;
import home.HomeClickListener;
import home.HomeViewModel;

import o.a_2;

import y2.g_2;

public class HomeFragment extends Fragment {

    /**
     * View model scoped to this fragment through ViewModelProvider, so the same instance comes
     * back while this fragment's store lives.
     */
    public HomeViewModel viewModel;
    /**
     * Holds the views looked up in onCreateView; null before that and after P().
     */
    public k70 binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        View view = inflater.inflate(tej.internetspeedindicator.R.layout.fragment_home, container, false);
        // Every lookup goes through requireChild, so a layout missing any of these IDs fails here
        // with the resource name instead of later with a bare cast or null access.
        ConstraintLayout constraintLayout = (ConstraintLayout) requireChild(view,
                tej.internetspeedindicator.R.id.constraintLayout);
        FragmentContainerView fragmentContainerView = (FragmentContainerView) requireChild(view,
                tej.internetspeedindicator.R.id.fragmentContainerView);
        LinearLayout adContainer = (LinearLayout) requireChild(view,
                tej.internetspeedindicator.R.id.online_devices_ad_container);
        // The inflated root itself is cast to ConstraintLayout and passed twice to the binding, so
        // fragment_home's top-level element must be a ConstraintLayout.
        ConstraintLayout rootLayout = (ConstraintLayout) view;
        Button speedTestButton = (Button) requireChild(view, tej.internetspeedindicator.R.id.speed_test_check);
        TextView textView = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView);
        binding = new k70(rootLayout, constraintLayout, fragmentContainerView, adContainer, rootLayout,
                speedTestButton, textView);
        View root = (ConstraintLayout) binding.p;

        // Starts i1_2 for this fragment on a new thread, so that work runs off the calling thread
        // while the view is still being built.
        new Thread(new i1_2(this)).start();
        // The controller is resolved once here and handed to the HomeClickListener on the
        // speed-test button.
        NavController navController = NavHostFragment.findNavController(this);
        ((Button) binding.u).setOnClickListener(new HomeClickListener(navController));

        // ads
        if (!AdPrefs.isAdFree(n()) && n() != null) {
            if (k() != null) {
                BaseAdView adView = new g_2(n());
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                ((LinearLayout) binding.s).addView(adView);

                // The request comes from a default builder with no options set.
                y2.d_2.a_2 builder = new y2.d_2.a_2();
                y2.d_2 adRequest = new y2.d_2(builder);

                int screenWidth = 0;
                Display display = k().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;
                // Width in density-independent pixels, truncated toward zero: 1080 px at density
                // 3.0 gives 360, and 1080 px at density 2.75 gives 392.
                screenWidth = (int) (widthPixels / density);

                y2.e_2 adSize =
                        y2.e_2.i;
                final Handler onUiThread = k20.b;
                // Stays -1 unless the screen height can be read; -1 selects the preset size below.
                int maxHeight = -1;
                final Context context = n();

                if (context != null) {
                    // Falls back to the given context when getApplicationContext returns null.
                    final Context applicationContext = context.getApplicationContext() != null
                            ? context.getApplicationContext() : context;
                    final Resources resources = applicationContext.getResources();

                    if (resources != null) {
                        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();

                        if (displayMetrics != null && resources.getConfiguration() != null) {
                            // Screen height in dp, rounded: 2160 px at density 3.0 gives 720.
                            maxHeight = Math.round((displayMetrics.heightPixels / displayMetrics.density));
                        }
                    }
                }

                if (maxHeight == -1) {
                    // Without a height, the preset y2.e_2.q is used and the width-based formula is
                    // skipped.
                    adSize = y2.e_2.q;
                } else {
                    // The cap is 15% of the screen height, at most 90: a 720 dp screen gives
                    // round(108), which is capped to 90.
                    int maxHeight1 = Math.min(90, Math.round(0.15f * maxHeight));
                    // Height depends on the width band: above 655 dp it is width/728×90, above 632
                    // it is 81, above 526 it is width/468×60, above 432 it is 68, and otherwise
                    // width/320×50. The result is clamped to the cap and then raised to at least
                    // 50. For 360 dp wide and 720 tall: 360/320×50 = 56.25 rounds to 56, min(56,
                    // 90) = 56, max(56, 50) = 56, giving 360×56. Because max runs last, a 300 dp
                    // tall screen (cap 45) still gets 50.
                    int adHeight = Math.max(Math.min(screenWidth > 655 ? Math.round(screenWidth / 728.0f * 90) : (screenWidth > 632 ? 81 : (screenWidth > 526 ? Math.round(screenWidth / 468.0f * 60) : (screenWidth > 432 ? 68 : Math.round(screenWidth / 320.0f * 50)))), maxHeight1), 50);
                    adSize = new y2.e_2(screenWidth, adHeight);
                }

                // Flag d_4 is set on whichever size was chosen, preset or computed, before it is
                // applied.
                adSize.d_4 = true;
                adView.setAdSize(adSize);
                // The size is set on the view before loadAd, so the request goes out with the size
                // already in place.
                adView.loadAd(adRequest);
                // The listener is attached after the load call and receives this fragment.
                adView.setAdListener(new HomeAdListener(this));
            }
        }

        return root;
    }

    @Override
    public void P() {
        super.P();
        // Drops the binding so this fragment no longer references its views after P().
        binding = null;
    }

    // Looks up a child view the layout must contain; a missing one fails with its resource name.
    private static View requireChild(View root, int id) {
        View child = a_2.a(root, id);
        if (child == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }
}
