/*
 * Feeds a RecyclerView from one of three lists picked by the file name: "dict_history.txt" reads
 * data.entries, while "translations.txt" and "favorites.txt" read data.words. Any other name
 * yields zero rows. Each bound row shows a title and a one-line description and forwards taps to
 * HistoryListener. An optional remove button deletes the item from the shared in-memory list,
 * rewrites that file through StorageUtils, requests a media scan, rebinds every row and then
 * notifies the listener. removeVisible is read only while binding, so a change made through
 * setRemoveVisible appears only once rows are bound again.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvatix.cjkviewer.R;

import app.export.StorageUtils;
import app.model.WordData;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * Shared model that is mutated in place on removal, so anyone else holding this WordData sees
     * the shorter list.
     */
    public WordData data;
    public HistoryListener listener;
    /**
     * Never null after construction; it selects both the list to display and the writer used on
     * removal.
     */
    public String fileName;

    /**
     * Applied to the button only in onBindViewHolder.
     */
    public Boolean removeVisible = false;

    /**
     * History rows report taps through onRowClick, translation and favorite rows through
     * onItemClick, and onItemRemoved fires only after the file has been rewritten.
     */
    public interface HistoryListener {
        void onItemClick(View view, int position);
        void onRowClick(View view, int position);
        void onItemRemoved(View view, int position);
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final Button removeButton;
        public final RelativeLayout rowView;

        /**
         * Resolves the row's child views once so that binding does not search the view tree again.
         */
        public HistoryViewHolder(final View itemView, int pos) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
            removeButton = itemView.findViewById(R.id.btn_remove);
            rowView = itemView.findViewById(R.id.row);
        }
    }

    public HistoryAdapter(WordData data, String fileName, HistoryListener listener) {
        this.data = data;
        this.listener = listener;
        this.fileName = fileName;

        // Null inputs become "" and an empty WordData, so the other methods can dereference both
        // without checks; "" matches no file name, so getItemCount returns 0.
        if (this.fileName == null) {
            this.fileName = "";
        }

        if (this.data == null) {
            this.data = new WordData();
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_row, parent, false);

        return new HistoryViewHolder(view, 1);
    }

    @Override
    public int getItemCount() {
        // The count must come from the same list that onBindViewHolder indexes for this file name,
        // otherwise get(position) would go out of range.
        if ("dict_history.txt".equals(fileName)) {
            return data.entries.size();
        } else if ("translations.txt".equals(fileName) || "favorites.txt".equals(fileName)) {
            return data.words.size();
        }
        return 0;
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, final int position) {

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when it is toggled.
        holder.removeButton.setVisibility(removeVisible ? View.VISIBLE : View.INVISIBLE);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove the entry and write the updated list back to its file
                if ("dict_history.txt".equals(fileName)) {
                    // Each file has its own writer: history entries use writeHistoryList,
                    // translations use writeTranslations and favorites use writeTranslationList,
                    // each given the already shortened list.
                    data.entries.remove(position);
                    StorageUtils.writeHistoryList(fileName, data.entries);
                    StorageUtils.scanMediaFile(v.getContext(), fileName);
                } else if ("translations.txt".equals(fileName)) {
                    data.words.remove(position);
                    StorageUtils.writeTranslations(fileName, data.words);
                    StorageUtils.scanMediaFile(v.getContext(), fileName);
                } else if ("favorites.txt".equals(fileName)) {
                    data.words.remove(position);
                    StorageUtils.writeTranslationList(fileName, data.words);
                    StorageUtils.scanMediaFile(v.getContext(), fileName);
                }

                // A full rebind makes every row build new click listeners that capture its shifted
                // position; otherwise rows after the removed one would keep their old indexes.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemRemoved(v, position);
                }
            }
        });

        if ("dict_history.txt".equals(fileName)) {
            // History rows show reading over translation, and taps go to onRowClick
            // instead of onItemClick.
            holder.titleView.setText(data.entries.get(position).reading);
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRowClick(v, position);
                    }
                }
            });

            String description = data.entries.get(position).translation;
            // Flattening keeps the description on one line, for example "to eat\nto drink" becomes
            // "to eat. to drink".
            description = description.replace("\n", ". ");
            holder.descriptionView.setText(description);
        } else if ("translations.txt".equals(fileName) || "favorites.txt".equals(fileName)) {
            holder.titleView.setText(data.words.get(position).getSrc());
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });

            // The flattened text is computed for every word but only shown for non-phonetic types.
            String description = data.words.get(position).getDst();
            description = description.replace("\n", ". ");
            // Phonetic entries show the source phonetic as returned, without the newline flattening
            // applied to the word.
            if ("phonetic".equals(data.words.get(position).getType())) {
                holder.descriptionView.setText(data.words.get(position).getSrcPhonetic());
            } else {
                holder.descriptionView.setText(description);
            }
        }
    }

    /**
     * Only stores the flag, without rebinding.
     */
    public void setRemoveVisible(Boolean visible) {
        this.removeVisible = visible;
    }
}
