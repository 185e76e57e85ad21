/*
 * Connects FollowersFragment to its layout. inject finds the empty-state frame and the list view
 * by id in the source and stores them in the fragment's fields. reset sets both fields back to
 * null.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class FollowersFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.fragments.FollowersFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_empty, "field 'flEmpty'");
    target.flEmpty = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.lv_contacts, "field 'contactsListView'");
    target.contactsListView = (ListView) view;
  }
  public static void reset(com.gartavia.app.screen.fragments.FollowersFragment target) {
    target.flEmpty = null;
    target.contactsListView = null;
  }
}
