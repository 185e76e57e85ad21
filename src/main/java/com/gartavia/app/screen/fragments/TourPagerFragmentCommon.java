/*
 * Tour page that shows the text given to newInstance in the Lato regular font and slides it with
 * the pager scroll. On entering it moves in from 500 pixels to the right, and on leaving it moves
 * out to the left.
 */
package com.gartavia.app.screen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.screen.interfaces.IScrollDependent;

public class TourPagerFragmentCommon extends TourBaseFragment {

    public static final String INTENT_EXTRA_CONTENT = "intent_extra_content";
    private static int fromXMainText = 500;

    @InjectView(R.id.tv_tour_page)
    TextView mMainText;

    public static TourPagerFragmentCommon newInstance(String content) {
        TourPagerFragmentCommon fragment = new TourPagerFragmentCommon();
        Bundle args = new Bundle();
        args.putString(INTENT_EXTRA_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    public TourPagerFragmentCommon() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_tour_page_1, container, false);
        ButterKnife.inject(this, root);

        // This needs the arguments that newInstance sets, because getArguments is read without a
        // null check.
        String content = getArguments().getString(INTENT_EXTRA_CONTENT);
        mMainText.setText(content);
        mMainText.setTypeface(FontsHelper.latoRegularFont);

        return root;
    }

    @Override
    public void onScroll(float offset, IScrollDependent.MoveType moveType) {
        // Skips the move while the text view is not bound, since it is null until onCreateView
        // injects it.
        if (mMainText != null) {
            if (moveType == IScrollDependent.MoveType.ON_ENTER) {
                enterScene(offset, mMainText, fromXMainText);
            } else {
                // Any move type other than ON_ENTER counts as leaving, so at offset 0.5 the text
                // sits at -250.
                exitScene(offset, mMainText, -fromXMainText);
            }
        }
    }
}
