/*
 * Base for tour pages that slide a view sideways as the scroll offset moves from 0 to 1.
 */
package com.gartavia.app.screen.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.gartavia.app.screen.interfaces.IScrollDependent;
import com.nineoldandroids.view.ViewHelper;

public abstract class TourBaseFragment extends Fragment implements IScrollDependent {

	/**
	 * Offset 0 places the view at xValue and offset 1 at rest, so 500 at 0.25 gives 375.
	 */
	protected void enterScene(float offset, View object, int xValue) {
		ViewHelper.setTranslationX(object, xValue * (1 - offset));
	}

	protected void exitScene(float offset, View object, int xValue) {
		ViewHelper.setTranslationX(object, xValue * offset);
	}

}
