/*
 * Binds and unbinds the view fields of QuestsListFragment. inject looks up each required view by
 * id in source and casts it to the field's type, and reset sets the same five fields back to null.
 */
package com.gartavia.app.screen.quest;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class QuestsListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuestsListFragment target, Object source) {
    View view;
    // findRequiredView fails, quoting the field name, when the id is absent, so the layout passed
    // in must hold all five ids.
    view = finder.findRequiredView(source, R.id.questList, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.fl_empty, "field 'flEmpty'");
    target.flEmpty = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.sv_empty, "field 'svEmpty'");
    target.svEmpty = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.swipe_layout_2, "field 'swipeLayout2'");
    target.swipeLayout2 = (SwipeRefreshLayout) view;
  }

  /**
   * Called from the fragment's onDestroyView; afterwards setRefreshing sees null layouts and does
   * nothing.
   */
  public static void reset(QuestsListFragment target) {
    target.list = null;
    target.flEmpty = null;
    target.svEmpty = null;
    target.swipeLayout = null;
    target.swipeLayout2 = null;
  }
}
