/*
 * Shows the data usage history screen: N inflates the layout, looks up each required view by id
 * and wraps them in a FragmentDataUsageBinding, then attaches a DataUsageAdapter to the
 * RecyclerView. The adapter's list starts empty; the DAO's getAll is observed with F() as owner
 * through a HistoryObserver that holds this fragment and the same list and adapter. P clears the
 * binding, so views are reachable through it only between N and P.
 */
package tej.internetspeedindicator.ui.datausage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapter.DataUsageAdapter;
import databinding.FragmentDataUsageBinding;
import history.HistoryObserver;
import model.DataUsageItem;
import util.AppUtils;

public class DataUsageFragment extends n_2 {

    public static final int INITIAL_VALUE = 0;
    /**
     * Set in N once every view is found and cleared in P; null outside that span.
     */
    public FragmentDataUsageBinding binding;

    // The view IDs are fully qualified because the base class has a field named R
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public View N(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflates without attaching to container, since the returned root is attached by the
        // caller.
        View view = inflater.inflate(tej.internetspeedindicator.R.layout.fragment_data_usage, container, false);
        // id always names the view being looked up, so when a lookup returns null the final
        // exception reports that view: with linearLayout2 missing, the message ends with its
        // resource name.
        int id = tej.internetspeedindicator.R.id.data_usage_history;
        // Each o.a_2.a result is null-checked in turn; the first null skips the rest of the chain
        // and falls through to the throw.
        RecyclerView dataUsageHistory = (RecyclerView) o.a_2.a(view, tej.internetspeedindicator.R.id.data_usage_history);
        if (dataUsageHistory != null) {
            id = tej.internetspeedindicator.R.id.linearLayout;
            LinearLayout linearLayout = (LinearLayout) o.a_2.a(view, tej.internetspeedindicator.R.id.linearLayout);
            if (linearLayout != null) {
                id = tej.internetspeedindicator.R.id.linearLayout2;
                LinearLayout linearLayout2 = (LinearLayout) o.a_2.a(view, tej.internetspeedindicator.R.id.linearLayout2);
                if (linearLayout2 != null) {
                    id = tej.internetspeedindicator.R.id.textView2;
                    TextView textView2 = (TextView) o.a_2.a(view, tej.internetspeedindicator.R.id.textView2);
                    if (textView2 != null) {
                        id = tej.internetspeedindicator.R.id.textView5;
                        TextView textView5 = (TextView) o.a_2.a(view, tej.internetspeedindicator.R.id.textView5);
                        if (textView5 != null) {
                            id = tej.internetspeedindicator.R.id.textView7;
                            TextView textView7 = (TextView) o.a_2.a(view, tej.internetspeedindicator.R.id.textView7);
                            if (textView7 != null) {
                                id = tej.internetspeedindicator.R.id.textView8;
                                TextView textView8 = (TextView) o.a_2.a(view, tej.internetspeedindicator.R.id.textView8);
                                if (textView8 != null) {
                                    id = tej.internetspeedindicator.R.id.total_data_usage;
                                    TextView totalDataUsage = (TextView) o.a_2.a(view,
                                            tej.internetspeedindicator.R.id.total_data_usage);
                                    if (totalDataUsage != null) {
                                        id = tej.internetspeedindicator.R.id.total_days;
                                        TextView totalDays = (TextView) o.a_2.a(view,
                                                tej.internetspeedindicator.R.id.total_days);
                                        if (totalDays != null) {
                                            id = tej.internetspeedindicator.R.id.total_mobile_data_usage;
                                            TextView totalMobileDataUsage = (TextView) o.a_2.a(view,
                                                    tej.internetspeedindicator.R.id.total_mobile_data_usage);
                                            if (totalMobileDataUsage != null) {
                                                id = tej.internetspeedindicator.R.id.total_wifi_usage;
                                                TextView totalWifiUsage = (TextView) o.a_2.a(view,
                                                        tej.internetspeedindicator.R.id.total_wifi_usage);
                                                if (totalWifiUsage != null) {
                                                    // The inflated root is cast to ConstraintLayout, so
                                                    // the layout's top element must be one or this
                                                    // throws ClassCastException.
                                                    ConstraintLayout root = (ConstraintLayout) view;
                                                    binding = new FragmentDataUsageBinding(root, dataUsageHistory,
                                                            linearLayout, linearLayout2, textView2, textView5,
                                                            textView7, textView8, totalDataUsage, totalDays,
                                                            totalMobileDataUsage, totalWifiUsage);
                                                    // The list and adapter are the same objects later
                                                    // given to HistoryObserver, so the observer works on
                                                    // exactly what the RecyclerView shows.
                                                    ArrayList<DataUsageItem> list = new ArrayList<>();
                                                    // n() supplies the Context used for the adapter and,
                                                    // below, for getDatabase and logEvent.
                                                    Context context = n();
                                                    DataUsageAdapter adapter = new DataUsageAdapter(context, list);
                                                    RecyclerView recyclerView = binding.dataUsageHistory;
                                                    n();
                                                    recyclerView.setLayoutManager(
                                                            new LinearLayoutManager(1, false)
                                                    );
                                                    binding.dataUsageHistory.setAdapter(adapter);
                                                    // getAll is observed through d with F() as the owner
                                                    // argument, unlike the service, which calls e with
                                                    // only an observer.
                                                    AppUtils.getDatabase(n()).dataUsageDao().getAll()
                                                            .d(F(), new HistoryObserver(this, list, adapter));
                                                    // One data_usage_view event is logged each time the
                                                    // view is created.
                                                    AppUtils.logEvent(n(), "data_usage_view", "view");
                                                    // Reached only when all eleven views were found.
                                                    return root;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null; getResourceName adds the name of the last id
        // set in package:type/entry form, for example ending in id/total_days when that view is
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Sets the base class field R to true and drops the binding, so binding stays null until N
     * runs again.
     */
    @Override
    public void P() {
        R = true;
        binding = null;
    }
}
