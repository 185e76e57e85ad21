/*
 * Binds the answer TextView of a HelpAdapter child row to the holder's tvAnswer field; reset sets
 * it back to null.
 */
package com.gartavia.app.screen.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class HelpAdapter$HolderChildren$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, HelpAdapter.HolderChildren target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_answer, "field 'tvAnswer'");
    target.tvAnswer = (TextView) view;
  }

  public static void reset(HelpAdapter.HolderChildren target) {
    target.tvAnswer = null;
  }
}
