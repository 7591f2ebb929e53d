/*
 * Drives a RecyclerView menu whose position 0 is a header and whose following positions show the
 * strings in menuItems. Adapter positions are one ahead of array indexes: getItemCount adds one,
 * binding reads position minus one, and the listener receives the array index. View type 0 selects
 * the header layout and 1 selects the row layout.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvatix.cjkviewer.R;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * Must be non-null, because getItemCount reads its length.
     */
    public String[] menuItems;
    public OnMenuItemClickListener listener;

    /**
     * The position passed is the index into menuItems, not the adapter position.
     */
    public interface OnMenuItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        /**
         * Kept so that binding can tell header holders from row holders without asking the adapter
         * again.
         */
        public final int viewType;

        public MenuViewHolder(final View itemView, int viewType) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            this.viewType = viewType;
        }
    }

    public MenuAdapter(String[] items, OnMenuItemClickListener listener) {
        this.menuItems = items;
        this.listener = listener;
    }

    public final boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Type values 0 and 1 must match the checks in onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.menu_row, parent, false);
            return new MenuAdapter.MenuViewHolder(view, 1);
        } else if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.menu_header, parent, false);
            return new MenuAdapter.MenuViewHolder(view, 0);
        }

        // Reached only for a view type other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    // One extra row for the header at position 0
    @Override
    public int getItemCount() {
        return menuItems.length + 1;
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(final MenuViewHolder holder, final int position) {
        // Header holders are left as inflated, with no text and no click handling.
        if (holder.viewType == 1) {
            // For example, adapter position 1 shows menuItems[0] and reports index 0 to the
            // listener.
            holder.textView.setText(menuItems[position - 1]);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so one must be supplied.
                    listener.onItemClick(v, position - 1);
                }
            });
        }
    }
}
