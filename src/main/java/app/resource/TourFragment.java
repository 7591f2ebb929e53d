/*
 * Shows one drawable resource in a fragment. The id is stored in the arguments by newInstance and
 * applied to the layout's ImageView when the view is created.
 */
package app.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calvatix.cjkviewer.R;

public class TourFragment extends Fragment {

    /**
     * Putting the id in the arguments, rather than in a field, lets it survive the fragment being
     * recreated.
     */
    public static final TourFragment newInstance(int drawableId) {
        TourFragment fragment = new TourFragment();
        Bundle args = new Bundle();
        args.putInt("DRAWABLE_ID", drawableId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int drawableId;
        Bundle args = getArguments();
        // A missing key yields -1, which means no image.
        drawableId = args.getInt("DRAWABLE_ID", -1);

        // Passing false leaves attaching the view to the container to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_tour, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        // With -1, the ImageView keeps whatever the layout gives it.
        if (drawableId != -1) {
            imageView.setImageResource(drawableId);
        }
        return view;
    }

}
