/*
 * Shows Word items in a ListView-style ArrayAdapter, with the kanji as the title and the
 * definition body flattened onto one line as the description. Row views are inflated only when no
 * recycled view is offered. A LikeWordViewHolder kept in the view's tag saves the child-view
 * lookups on reuse.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.cjkviewer.R;

import app.model.Word;

import java.util.ArrayList;

public class LikeWordAdapter extends ArrayAdapter <Word> {

    /**
     * Stored as the row view's tag so that recycled rows skip findViewById.
     */
    public static class LikeWordViewHolder {
        public TextView titleView;
        public TextView descriptionView;
    }

    public LikeWordAdapter(Context context, int textViewResourceId, ArrayList <Word> objects) {
        super(context, textViewResourceId, objects);
        SentenceBuilder.Language language = SentenceBuilder.Language.CANTONESE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        Word item = getItem(position);

        // A non-null convertView was produced by an earlier call and already has its holder tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.like_words_row, parent, false);

            TextView titleView = convertView.findViewById(R.id.tv_title);
            TextView descriptionView = convertView.findViewById(R.id.tv_description);
            RelativeLayout rowView = convertView.findViewById(R.id.row);

            LikeWordViewHolder viewHolder = new LikeWordViewHolder();
            viewHolder.titleView = titleView;
            viewHolder.descriptionView = descriptionView;
            convertView.setTag(viewHolder);
        }

        // The cast holds because every view this adapter returns was inflated above with a
        // LikeWordViewHolder tag.
        LikeWordViewHolder holder = (LikeWordViewHolder) convertView.getTag();

        holder.titleView.setText(item.kanji);

        String description = item.getDefinitionBody();

        // For example, "a\nb" is shown as "a. b".
        description = description.replace("\n", ". ");
        holder.descriptionView.setText(description);

        return convertView;
    }

    public void setLanguage(SentenceBuilder.Language language) {

    }
}
