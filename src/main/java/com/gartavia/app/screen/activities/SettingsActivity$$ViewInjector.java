/*
 * Binds the settings screen's views and click handlers onto a SettingsActivity and clears them
 * again. inject first delegates to the DrawerActivity binder so inherited views are bound too. It
 * then looks up each settings view by id and stores it in the matching package-private field. For
 * the privacy, terms and sign-out rows it also installs a listener that forwards the click to the
 * activity's handler method. reset follows the same order, clearing the drawer fields before
 * nulling its own.
 */
package com.gartavia.app.screen.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsActivity$$ViewInjector {
/**
 * findRequiredView fails with the given description when the id is absent from source, so every id
 * here must exist in the activity's layout.
 */
public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.activities.SettingsActivity target, Object source) {
    DrawerActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.textViewUploadData, "field 'textViewUploadData'");
    target.textViewUploadData = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textViewPushNotificationCash, "field 'textViewPushNotificationCash'");
    target.textViewPushNotificationCash = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textViewPushNotificationShuriken, "field 'textViewPushNotificationShuriken'");
    target.textViewPushNotificationShuriken = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textViewPrivacy, "field 'textViewPrivacy' and method 'onClickPrivacy'");
    target.textViewPrivacy = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickPrivacy();
        }
      });
    view = finder.findRequiredView(source, R.id.textViewTos, "field 'textViewTos' and method 'onClickTOS'");
    target.textViewTos = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickTOS();
        }
      });
    view = finder.findRequiredView(source, R.id.textViewSignOut, "field 'textViewSignOut' and method 'onClickSignOut'");
    target.textViewSignOut = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickSignOut();
        }
      });
  }

  /**
   * Nulling the fields drops the activity's references to its views; the listeners installed by
   * inject remain attached to the views themselves.
   */
  public static void reset(com.gartavia.app.screen.activities.SettingsActivity target) {
    DrawerActivity$$ViewInjector.reset(target);
    target.textViewUploadData = null;
    target.textViewPushNotificationCash = null;
    target.textViewPushNotificationShuriken = null;
    target.textViewPrivacy = null;
    target.textViewTos = null;
    target.textViewSignOut = null;
  }
}
