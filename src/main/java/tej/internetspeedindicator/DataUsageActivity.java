/*
 * Lists the stored data-usage rows. It observes Room's LiveData of every DataUsageItem, turns the
 * wifi, mobile and summed byte counts into number-plus-unit strings through one reused
 * SpeedDetail, and refills the list the adapter shows. The reset menu item deletes the currently
 * shown rows on a worker thread. Because getAll is observed, the change to the table re-runs the
 * observer, which then redraws the list from whatever rows remain.
 */
package tej.internetspeedindicator;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tej.internetspeedindicator.adapters.DataUsageAdapter;
import tej.internetspeedindicator.datausage.DataUsageItem;
import tej.internetspeedindicator.measure.SpeedDetail;

public class DataUsageActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list reference, so the observer clears and refills it in place
     * rather than replacing it.
     */
    private final List<DataUsageItem> dataUsageItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage);

        // The action bar is null when the theme has no action bar, so it is styled only when one
        // exists.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            App.setTransparentToolbar(this, getSupportActionBar());
        }

        RecyclerView recyclerView = findViewById(R.id.data_usage_list);
        DataUsageAdapter adapter = new DataUsageAdapter(this, dataUsageItems);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // One converter serves all three strings, so each formatted value and unit is read right
        // after its own setData and before the next setData overwrites it.
        SpeedDetail detail = new SpeedDetail();

        // Bound to this activity's lifecycle and delivered on the main thread, once with the first
        // query result and again after each change to the table.
        App.getDatabase(this).dataUsageDao().getAll().observe(this, storedItems -> {
            // Clearing first keeps rows from being duplicated when the observer fires again.
            dataUsageItems.clear();

            for(DataUsageItem dataUsageItem: storedItems) {
                detail.setData(dataUsageItem.wifiBytesUsage);
                dataUsageItem.wifiUsageFormatted = detail.getSpeedFormatted() + " " + detail.getUnit();

                detail.setData(dataUsageItem.mobileBytesUsage);
                dataUsageItem.mobileUsageFormatted = detail.getSpeedFormatted() + " " + detail.getUnit();

                // The total is converted from the summed raw bytes, so its unit is chosen for the
                // sum and not taken from either part.
                detail.setData(dataUsageItem.wifiBytesUsage + dataUsageItem.mobileBytesUsage);
                dataUsageItem.totalUsageFormatted = detail.getSpeedFormatted() + " " + detail.getUnit();

                dataUsageItems.add(dataUsageItem);
            }

            // The whole list is rebuilt each time, so the adapter is told that everything changed.
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_usage, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home item is the up arrow enabled in onCreate, and finish returns to the previous
        // screen.
        if(item.getItemId() == android.R.id.home) {
            finish();
        } else if(item.getItemId() == R.id.reset_data_usage) {
            // Copy taken on the UI thread, since the observer rewrites the list while deletes run
            List<DataUsageItem> itemsToDelete = new ArrayList<>(dataUsageItems);
            // Room rejects database access on the main thread by default, so the deletes run on a
            // separate thread.
            Thread thread = new Thread(() -> {
                for(DataUsageItem itemToDelete: itemsToDelete) {
                    // Each row is deleted on its own.
                    App.getDatabase(getApplicationContext()).dataUsageDao().delete(itemToDelete);
                }

                // A Toast has to be shown from the UI thread.
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), "Data Usage reset successfully", Toast.LENGTH_SHORT).show();
                });
            });

            thread.start();
        }

        // Both branches, and any other item, still return the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
