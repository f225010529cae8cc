/*
 * Shows discovered network devices in a RecyclerView, one network_device_item row per
 * NetworkDevice. Each row gets a host name, an IP address and an icon chosen from the device's
 * flags. Rows are inflated in onCreateViewHolder, their views are cached by DeviceViewHolder, and
 * they are filled on each bind. Both binding and getItemCount read the list passed to the
 * constructor directly.
 */
package tej.internetspeedindicator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tej.internetspeedindicator.R;
import tej.internetspeedindicator.tools.netwokscanner.NetworkDevice;

public class NetworkDeviceAdapter extends RecyclerView.Adapter<NetworkDeviceAdapter.DeviceViewHolder> {

    private final Context context;
    private final List<NetworkDevice> networkDevices;

    public NetworkDeviceAdapter(Context context, List<NetworkDevice> networkDevices) {
        this.context = context;
        this.networkDevices = networkDevices;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.network_device_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        NetworkDevice device = networkDevices.get(position);
        holder.hostname.setText(device.getHostName());
        holder.ipAddress.setText(device.getIpAddress());

        // The checks run in order, so a device flagged as both router and current device gets the
        // router icon; a device with neither flag gets the unknown-device icon. An icon is set on
        // every branch, so a recycled holder never keeps the previous row's image.
        if (device.isRouter()) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.router));
        } else if (device.isCurrentDevice()) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.smartphone));
        } else {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unknown_device));
        }

    }

    @Override
    public int getItemCount() {
        return networkDevices.size();
    }

    /**
     * Holds the row's icon and two text views so lookups happen once per inflated row, not on
     * every bind.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView hostname;
        TextView ipAddress;
        public DeviceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            hostname = itemView.findViewById(R.id.hostname);
            ipAddress = itemView.findViewById(R.id.ip_address);

        }
    }
}
