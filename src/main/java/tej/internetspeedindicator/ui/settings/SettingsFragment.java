/*
 * Inflates the settings screen, collects its required views into a b_2 binding, and selects one of
 * the two radio choices from the stored indicator type before any listeners are attached. The
 * data-usage button and the two cards each get a SettingsClickListener. The two radio buttons each
 * get a SettingsCheckListener. Every one of these listeners is given this fragment and its own int
 * argument.
 */
package tej.internetspeedindicator.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.b_2;

import o.a_2;

import prefs.PrefsHelper;

import settings.SettingsCheckListener;
import settings.SettingsClickListener;

public class SettingsFragment extends Fragment {

    /**
     * Holds the views gathered in onCreateView; it is assigned there and nowhere else in this
     * class.
     */
    public b_2 binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(tej.internetspeedindicator.R.layout.fragment_settings, container, false);
        // Every lookup goes through requireChild, so a missing ID throws at inflation time with
        // the resource name in the message. Many of the TextViews found here are only passed into
        // the binding and not otherwise used in this class.
        Button dataUsageButton = (Button) requireChild(view, tej.internetspeedindicator.R.id.data_usage_btn);
        RadioButton downloadUploadRadio = (RadioButton) requireChild(view,
                tej.internetspeedindicator.R.id.radio_download_upload);
        CardView downloadUploadCard = (CardView) requireChild(view,
                tej.internetspeedindicator.R.id.radio_download_upload_card);
        RadioGroup radioGroup = (RadioGroup) requireChild(view, tej.internetspeedindicator.R.id.radio_group);
        RadioButton speedOnlyRadio = (RadioButton) requireChild(view,
                tej.internetspeedindicator.R.id.radio_only_speed);
        CardView speedOnlyCard = (CardView) requireChild(view, tej.internetspeedindicator.R.id.radio_speed_only_card);
        TextView textView10 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView10);
        TextView textView12 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView12);
        TextView textView13 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView13);
        TextView textView14 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView14);
        TextView textView15 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView15);
        TextView textView16 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView16);
        TextView textView17 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView17);
        TextView textView18 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView18);
        TextView textView19 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView19);
        TextView textView20 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView20);
        TextView textView9 = (TextView) requireChild(view, tej.internetspeedindicator.R.id.textView9);

        // The inflated root is cast to ConstraintLayout, so fragment_settings must have one at its
        // top. Argument order decides which b_2 field holds each view, and the casts below on
        // fields a, b, c, d, p and q must agree with that order or fail with ClassCastException.
        binding = new b_2((ConstraintLayout) view, dataUsageButton, downloadUploadRadio, downloadUploadCard,
                radioGroup, speedOnlyRadio, speedOnlyCard, textView10, textView12, textView13, textView14,
                textView15, textView16, textView17, textView18, textView19, textView20, textView9);
        // The returned root is read back from field a and cast to ConstraintLayout.
        View root = (ConstraintLayout) binding.a;

        ((Button) binding.b).setOnClickListener(new SettingsClickListener(this, 0));

        // Only the exact string "upload_and_download_indicator" checks the first radio; any other
        // value, including a differently cased one, checks the second. The checked state is set
        // before the check listeners are attached below, so this initial selection does not fire
        // SettingsCheckListener.
        if (PrefsHelper.getIndicatorType(n()).equals("upload_and_download_indicator")) {
            ((RadioButton) binding.c).setChecked(true);
        } else {
            ((RadioButton) binding.p).setChecked(true);
        }

        ((RadioButton) binding.c).setOnCheckedChangeListener(new SettingsCheckListener(this, 0));
        ((CardView) binding.d).setOnClickListener(new SettingsClickListener(this, 1));

        ((RadioButton) binding.p).setOnCheckedChangeListener(new SettingsCheckListener(this, 1));
        ((CardView) binding.q).setOnClickListener(new SettingsClickListener(this, 2));
        // At this point index 0 of SettingsClickListener belongs to the data-usage button and
        // indices 1 and 2 to the two cards. SettingsCheckListener indices 0 and 1 go to the two
        // radios.
        return root;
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
