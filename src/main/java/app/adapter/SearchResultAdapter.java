/*
 * Lists search results from one of two sources: WordDefinitions entries when items is non-null,
 * otherwise Word entries from words. getItemCount and onBindViewHolder both branch on the same
 * null check, so they always agree on the source. Each row shows a title and a description
 * flattened to one line. A row tap reports its adapter position to OnItemClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvatix.cjkviewer.R;

import app.model.Word;
import app.translate.dictionary.WordDefinitions;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {

    public ArrayList<Word> words;
    /**
     * Takes precedence over words whenever it is non-null, even when it is empty.
     */
    public ArrayList<WordDefinitions> items;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * At least one list must be non-null, because a null items falls back to words.size() without
     * a check.
     */
    public SearchResultAdapter(ArrayList<Word> words, ArrayList<WordDefinitions> items, OnItemClickListener listener) {
        this.items = items;
        this.words = words;
        this.listener = listener;
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final RelativeLayout rowView;

        public ResultViewHolder(final View itemView, int pos) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
            rowView = itemView.findViewById(R.id.row);

        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dict_row, parent, false);

        return new ResultViewHolder(view, 1);
    }

    @Override
    public int getItemCount() {
        // An empty but non-null items gives zero rows and ignores words entirely.
        if (items != null) {
            return items.size();
        } else {
            return words.size();
        }
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(final ResultViewHolder holder, final int position) {
        if (items != null) {
            holder.titleView.setText(items.get(position).getWord());

            // Definitions are joined into one string first, then newlines become ". " so they fit
            // a single row.
            String description = items.get(position).joinDefinitions();

            description = description.replace("\n", ". ");
            holder.descriptionView.setText(description);

            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so a listener is required.
                    listener.onItemClick(v, position);
                }
            });
        } else {
            // The Word path uses the kanji and the definition body, the same as LikeWordAdapter.
            holder.titleView.setText(words.get(position).kanji);

            String description = words.get(position).getDefinitionBody();

            description = description.replace("\n", ". ");
            holder.descriptionView.setText(description);

            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

}
