/*
 * Binds a list of DataUsageItem records to a RecyclerView. onCreateViewHolder inflates the
 * data_usage_item layout, and ItemHolder looks up its four TextViews once per row.
 * onBindViewHolder then copies the item at each position into those views. The adapter keeps a
 * reference to the caller's list, not a copy, and reads it on every bind and count.
 */
package tej.internetspeedindicator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tej.internetspeedindicator.R;
import tej.internetspeedindicator.datausage.DataUsageItem;

public class DataUsageAdapter extends RecyclerView.Adapter<DataUsageAdapter.ItemHolder> {

    private final Context context;
    private final List<DataUsageItem> dataUsageItems;

    public DataUsageAdapter(Context context, List<DataUsageItem> dataUsageItems) {
        this.context = context;
        this.dataUsageItems = dataUsageItems;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params resolve against it.
        var itemView = LayoutInflater.from(context).inflate(R.layout.data_usage_item, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        var dataUsageItem = dataUsageItems.get(position);

        // Only the preformatted strings are shown, never the raw byte counts on the item; a null
        // string leaves the field empty.
        holder.date.setText(dataUsageItem.date);
        holder.wifiUsage.setText(dataUsageItem.wifiUsageFormatted);
        holder.mobileUsage.setText(dataUsageItem.mobileUsageFormatted);
        holder.totalUsage.setText(dataUsageItem.totalUsageFormatted);

    }

    @Override
    public int getItemCount() {
        return dataUsageItems.size();
    }


    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView wifiUsage;
        TextView mobileUsage;
        TextView totalUsage;

        public ItemHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            wifiUsage = itemView.findViewById(R.id.wifi_usage);
            mobileUsage = itemView.findViewById(R.id.mobile_usage);
            totalUsage = itemView.findViewById(R.id.total_data_usage);
        }
    }
}
