/*
 * Binds the question TextView of a HelpAdapter group row to the holder's tvQuestion field; reset
 * sets it back to null.
 */
package com.gartavia.app.screen.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class HelpAdapter$HolderParent$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, HelpAdapter.HolderParent target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = (TextView) view;
  }

  public static void reset(HelpAdapter.HolderParent target) {
    target.tvQuestion = null;
  }
}
