/*
 * Binds the drawer's views to DrawerActivity's fields and wires each menu entry's click to a
 * handler method on the activity, looking every id up in source through a Butter Knife Finder.
 * Every lookup is required, so inject can only run once source holds the drawer layout. reset
 * undoes only the field half: it nulls the four stored views but leaves the click listeners on the
 * views.
 */
package com.gartavia.app.screen.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;
import com.gartavia.app.customViews.CircleImageView;

/**
 * The EarningActivity and HTMLInfoActivity injectors call inject and reset here first, so every
 * drawer screen gets these bindings before its own.
 */
public class DrawerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DrawerActivity target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field so the failure points at it.
    view = finder.findRequiredView(source, R.id.civ_user_picture, "field 'civUserPicture'");
    target.civUserPicture = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_city, "field 'tvUserCity'");
    target.tvUserCity = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = (TextView) view;
    // Menu entries are bound for clicks only and never stored: each is found, given a listener,
    // and the local view is then reused for the next id.
    view = finder.findRequiredView(source, R.id.tv_profile, "method 'onClickProfile'");
    // The anonymous listener captures target, which is why the parameter is final, and ignores the
    // clicked view p0, forwarding straight to the handler.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickProfile();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_my_account, "method 'onClickMyAccount'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickMyAccount();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_quests, "method 'onClickQuest'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickQuest();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_settings, "method 'onClickSettings'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickSettings();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_contacts, "method 'onClickContacts'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickContacts();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_help, "method 'onClickHelp'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickHelp();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_feedback, "method 'onClickFeedback'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickFeedback();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_earnings, "method 'onClickEarnings'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickEarnings();
        }
      });
  }

  /**
   * Nulls the view fields so the activity drops its references to them; the click listeners set in
   * inject stay attached to their views.
   */
  public static void reset(DrawerActivity target) {
    target.civUserPicture = null;
    target.tvUserName = null;
    target.tvUserCity = null;
    target.tvVersion = null;
  }
}
