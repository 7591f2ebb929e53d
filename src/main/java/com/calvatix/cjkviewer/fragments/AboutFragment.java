package com.calvatix.cjkviewer.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.cjkviewer.MainActivity;
import com.calvatix.cjkviewer.R;

/**
 * The drawer app's About page: the about text, and a menu button that opens the drawer.
 */
public class AboutFragment extends Fragment {
    public static AboutFragment instance;
    private MainActivity.DrawerCloseCallback menuListener;

    /**
     * The page argument is ignored. Every call returns the same static instance.
     */
    public static AboutFragment getInstance(int page) {
        if (instance == null) {
            instance = new AboutFragment();
        }
        return instance;
    }

    public void setMenuListener(MainActivity.DrawerCloseCallback listener) {
        menuListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        rootView.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onClick(v);
                }
            }
        });
        return rootView;
    }
}
