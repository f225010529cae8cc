/*
 * Exercises the data usage DAO from the app database. Rows are inserted, read by date, updated and
 * deleted off the main thread through offMainThread. Meanwhile a LiveData observer registered with
 * observeForever keeps the latest list from getAll, and the one-element array lets the lambda hand
 * that list back to the test.
 */
package tej.internetspeedindicator.datausage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tej.internetspeedindicator.App;
import tej.internetspeedindicator.AppTestBase;

public class DataUsageDaoTest extends AppTestBase {

    /**
     * Leaves id unset so the insert has to assign it; SpeedMonitorServiceTest reuses this to seed
     * rows.
     */
    public static DataUsageItem item(String date, long wifiBytes, long mobileBytes) {
        DataUsageItem item = new DataUsageItem();
        item.date = date;
        item.wifiBytesUsage = wifiBytes;
        item.mobileBytesUsage = mobileBytes;
        return item;
    }

    @Test
    public void rowsAreKeyedOnInsertFoundByDateUpdatedDeletedAndListedNewestFirst() throws Exception {
        DataUsageDao dao = App.getDatabase(RuntimeEnvironment.getApplication()).dataUsageDao();
        List<DataUsageItem>[] all = new List[1];
        dao.getAll().observeForever(items -> all[0] = items);

        DataUsageItem first = offMainThread(() -> {
            dao.insert(item("2026-12-15", 700, 500));
            dao.insert(item("2026-12-16", 2_000_000, 0));
            return dao.get("2026-12-15");
        });
        // A positive id shows the insert assigned a key, since item() never set one.
        assertTrue(first.id > 0);
        waitUntil("both rows are listed", 5000, () -> all[0] != null && all[0].size() == 2);
        // Newest first: the row inserted later, which has the larger id, comes at index 0.
        assertEquals("2026-12-16", all[0].get(0).date);
        assertTrue(all[0].get(0).id > all[0].get(1).id);

        // first was read back from the database, so it carries its assigned id into update and
        // later into delete; only wifi changes, and mobile must stay 500.
        first.wifiBytesUsage = 900;
        DataUsageItem updated = offMainThread(() -> {
            dao.update(first);
            return dao.get("2026-12-15");
        });
        assertEquals(900, updated.wifiBytesUsage);
        assertEquals(500, updated.mobileBytesUsage);
        // A date with no row gives null rather than throwing.
        assertNull(offMainThread(() -> dao.get("2026-12-17")));

        offMainThread(() -> {
            dao.delete(first);
            return null;
        });
        waitUntil("the list drops the deleted row", 5000, () -> all[0].size() == 1);
        assertEquals("2026-12-16", all[0].get(0).date);
    }
}
