/*
 * Base fragment that requires its host activity to implement OnEditTextViewClicked, and keeps that
 * activity as the listener subclasses call when a row should switch to edit mode.
 */
package com.gartavia.app.screen.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class NinjaBaseFragment extends Fragment {

    public interface OnEditTextViewClicked {
        public void showEditMode(View view);
    }

    protected OnEditTextViewClicked onEditTextViewClicked;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface fails at attach time, with a message
            // naming the interface.
            onEditTextViewClicked = (OnEditTextViewClicked) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + OnEditTextViewClicked.class.getSimpleName());
        }
    }
}
