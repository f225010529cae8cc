/*
 * Binds a list of HomeMenuItem entries into rows inflated from menu_item, filling each row's icon,
 * title and description. Each bind sets a click listener that passes that row's entry to the
 * OnMenuClickListener.
 */
package tej.internetspeedindicator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tej.internetspeedindicator.R;
import tej.internetspeedindicator.models.HomeMenuItem;
import tej.internetspeedindicator.models.OnMenuClickListener;

/**
 * Shows the home menu entries with icon, title and description. A tap on a row hands its entry to
 * the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private final Context context;
    /**
     * Kept as the given list, so a change to it shows only after the adapter is notified.
     */
    private final List<HomeMenuItem> menuItems;
    private final OnMenuClickListener onMenuClickListener;

    public MenuAdapter(Context context, List<HomeMenuItem> menuItems, OnMenuClickListener onMenuClickListener) {
        this.context = context;
        this.menuItems = menuItems;
        this.onMenuClickListener = onMenuClickListener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to itself.
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        HomeMenuItem item = menuItems.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        // Set again on every bind, so a recycled row reports the entry it now shows rather than an
        // earlier one.
        holder.layout.setOnClickListener(v -> onMenuClickListener.onClick(item));
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return menuItems.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView icon;
        TextView title;
        TextView description;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in menu_item; a missing one leaves the field null and
            // onBindViewHolder throws.
            layout = itemView.findViewById(R.id.menu_item_layout);
            icon = itemView.findViewById(R.id.menu_icon);
            title = itemView.findViewById(R.id.menu_title);
            description = itemView.findViewById(R.id.menu_description);
        }
    }
}
