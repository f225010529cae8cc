/*
 * Checks the data-usage screen end to end. Two days are stored through the DAO off the main
 * thread, then the screen is opened and its rows are checked for order and formatted sizes.
 * Finally the reset menu item must empty the list with a toast, and the up button must finish the
 * activity.
 */
package tej.internetspeedindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tej.internetspeedindicator.datausage.DataUsageDaoTest.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tej.internetspeedindicator.datausage.DataUsageDao;

public class DataUsageActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStoredDaysNewestFirstAndResetEmptiesTheList() throws Exception {
        // The same database the activity reads; AppTestBase clears the static reference after the
        // test.
        DataUsageDao dao = App.getDatabase(RuntimeEnvironment.getApplication()).dataUsageDao();
        // Room refuses queries on the test's main thread, so the inserts run on another thread and
        // are waited for.
        offMainThread(() -> {
            dao.insert(item("2026-12-15", 700, 500));
            dao.insert(item("2026-12-16", 2_500_000, 0));
            return null;
        });

        DataUsageActivity activity = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.data_usage_list);
        // The rows load asynchronously; waitUntil moves the looper forward until both are laid
        // out.
        waitUntil("both days are shown", 5000, () -> list.getChildCount() == 2);
        View newest = list.getChildAt(0), oldest = list.getChildAt(1);
        assertEquals("2026-12-16", text(newest, R.id.date));
        assertEquals("2.5 MB", text(newest, R.id.wifi_usage));
        assertEquals("0 B", text(newest, R.id.mobile_usage));
        // The expected strings use 1000-byte units: 2,500,000 B reads 2.5 MB, and 700 + 500 =
        // 1,200 B reads 1 KB.
        assertEquals("2.5 MB", text(newest, R.id.total_data_usage));
        assertEquals("2026-12-15", text(oldest, R.id.date));
        assertEquals("700 B", text(oldest, R.id.wifi_usage));
        assertEquals("500 B", text(oldest, R.id.mobile_usage));
        assertEquals("1 KB", text(oldest, R.id.total_data_usage));

        shadowOf(activity).clickMenuItem(R.id.reset_data_usage);
        // Both conditions are needed, since the list can empty before the confirmation toast is
        // shown.
        waitUntil("the list is empty", 5000, () -> list.getChildCount() == 0 && ShadowToast.getLatestToast() != null);
        assertEquals("Data Usage reset successfully", ShadowToast.getTextOfLatestToast());

        // android.R.id.home is the toolbar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
