/*
 * Placeholder pager page that shows a title with its page number. newInstance stores the number in
 * the fragment arguments, which Android keeps when it recreates a fragment. onCreateView reads the
 * number back to build the title.
 */
package com.gartavia.app.screen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;

public class HomePagerFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreateView for the page number.
     */
    private static final String PAGE_NUMBER = "pagenum";

    @InjectView(R.id.tvTitle)
    TextView tvTitle;

    public static HomePagerFragment newInstance(int page) {
        HomePagerFragment fragment = new HomePagerFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_NUMBER, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_home_page, container, false);
        ButterKnife.inject(this, rootView);
        // For page 2 the title reads "<<Work in progress 2>>".
        tvTitle.setText("<<Work in progress " + getArguments().getInt(PAGE_NUMBER) +">>");

        return rootView;
    }


}
