/*
 * Shows the tour as three picture pages in a ViewPager, each page a TourFragment built from one
 * drawable, with three radio-button dots that follow the selected page. The adapter and the dots
 * are both indexed by page position, so the pages and dots arrays must stay the same length. The
 * done button stores that the tour was viewed and finishes the activity.
 */
package com.calvatix.cjkviewer;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvatix.cjkviewer.activities.app.AppActivity;

import app.prefs.AppPreferences;
import app.resource.TourFragment;

/**
 * The tour: one page a picture, swiped in a ViewPager, with a dot for each page. Done marks the
 * tour viewed, so it is not opened again at start.
 */
public class TourActivity extends AppActivity {
    public final int[] pages = {R.drawable.tour_page1, R.drawable.tour_page2, R.drawable.tour_page3};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        final RadioButton[] dots = {findViewById(R.id.rb_dot1), findViewById(R.id.rb_dot2), findViewById(R.id.rb_dot3)};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return TourFragment.newInstance(pages[position]);
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position runs from 0 to getCount() - 1, so a page added to pages without a
                // matching dot would index past the end of dots here.
                dots[position].setChecked(true);
            }
        });
        // The listener fires only when the page changes, so the starting page's dot is checked
        // here.
        dots[0].setChecked(true);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setViewTour(TourActivity.this, true);
                finish();
            }
        });
    }
}
