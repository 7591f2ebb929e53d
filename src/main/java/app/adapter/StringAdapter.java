/*
 * Wraps a string list in an ArrayAdapter and declares a Callback for enter and long-click events
 * by position. getView returns the recycled view as it is handed in, without inflating or binding
 * anything.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class StringAdapter extends ArrayAdapter<String> {

    public interface Callback {
        void onEnter(int position);

        void onLongClick(int position);
    }

    public StringAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
        super(context, textViewResourceId, objects);

    }

    public void setCallback(Callback callback) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        return convertView;
    }
}
