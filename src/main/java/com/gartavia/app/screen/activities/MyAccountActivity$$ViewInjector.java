/*
 * Binds the account screen's layout views to the matching fields of a MyAccountActivity and
 * unbinds them again. inject first binds everything the drawer screen declares, then looks up each
 * id in source, casts it to the field's type and stores it on target. It also wires the
 * reset-quest button to the activity. reset runs the same chain in the same order and clears every
 * field it set, so both methods must keep their lists in step with the annotated fields of
 * MyAccountActivity.
 */
package com.gartavia.app.screen.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;
import com.gartavia.app.customViews.CircleImageView;

public class MyAccountActivity$$ViewInjector {
  /**
   * The drawer injector runs before any account field is bound, so views and fields the parent
   * class owns are ready first. findRequiredView gets the quoted text so that a missing id can be
   * reported with the field or method that needed it, rather than leaving a null field. Each cast
   * assumes the layout declares that id with the field's widget type. A different widget type
   * fails with a ClassCastException during injection.
   */
  public static void inject(ButterKnife.Finder finder, final MyAccountActivity target, Object source) {
    DrawerActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.profile_image, "field 'ivProfileImage'");
    target.ivProfileImage = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.sign_in_email, "field 'tvEmail'");
    target.tvEmail = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewCashEarned, "field 'tvCash'");
    target.tvCash = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewShurikenEarned, "field 'tvShurikens'");
    target.tvShurikens = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign_in_display_name, "field 'tvDisplayName'");
    target.tvDisplayName = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign_in_location, "field 'tvLocation'");
    target.tvLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewShurikenQuests, "field 'tvShurikenQuestNum'");
    target.tvShurikenQuestNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewCashQuests, "field 'tvCashQuestNum'");
    target.tvCashQuestNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewInvitationSent, "field 'tvPeopleInvited'");
    target.tvPeopleInvited = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewInvitationNotAccepted, "field 'tvInvitedNotFriends'");
    target.tvInvitedNotFriends = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewFollowers, "field 'tvNumFollowers'");
    target.tvNumFollowers = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewFriends, "field 'tvNumFriends'");
    target.tvNumFriends = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewCashTitle, "field 'textViewCashTitle'");
    target.textViewCashTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewCashEarnedTitle, "field 'textViewCashEarnedTitle'");
    target.textViewCashEarnedTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewCashQuestsTitle, "field 'textViewCashQuestsTitle'");
    target.textViewCashQuestsTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewCashPercentileTitle, "field 'textViewCashPercentileTitle'");
    target.textViewCashPercentileTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewCashPercentile, "field 'textViewCashPercentile'");
    target.textViewCashPercentile = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewShrikenTitle, "field 'textViewShrikenTitle'");
    target.textViewShrikenTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewShurikenEarnedTitle, "field 'textViewShurikenEarnedTitle'");
    target.textViewShurikenEarnedTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewShurikenQuestsTitle, "field 'textViewShurikenQuestsTitle'");
    target.textViewShurikenQuestsTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewShurikenPercentileTitle, "field 'textViewShurikenPercentileTitle'");
    target.textViewShurikenPercentileTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewShurikenPercentile, "field 'textViewShurikenPercentile'");
    target.textViewShurikenPercentile = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewContactTitle, "field 'textViewContactTitle'");
    target.textViewContactTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewFollowersTitle, "field 'textViewFollowersTitle'");
    target.textViewFollowersTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewFriendsTitle, "field 'textViewFriendsTitle'");
    target.textViewFriendsTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewUnivititedTitle, "field 'textViewUnivititedTitle'");
    target.textViewUnivititedTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewUnvitited, "field 'textViewUnvitited'");
    target.textViewUnvitited = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewInvitationTitle, "field 'textViewInvitationTitle'");
    target.textViewInvitationTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewInvitationSentTitle, "field 'textViewInvitationSentTitle'");
    target.textViewInvitationSentTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewInvitationNotAcceptedTitle, "field 'textViewInvitationNotAcceptedTitle'");
    target.textViewInvitationNotAcceptedTitle = (TextView) view;
    // The button is not kept in a field. Only its click listener holds a reference to the
    // activity, and reset does not remove that listener.
    view = finder.findRequiredView(source, R.id.b_reset_user_quest, "method 'onClickResetUserQuest'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // The clicked view p0 is ignored; every click forwards to the activity's handler with no
          // arguments.
          target.onClickResetUserQuest();
        }
      });
  }

  /**
   * Clears the fields in the same parent-first order inject used. Any code that reads these fields
   * after reset sees null.
   */
  public static void reset(MyAccountActivity target) {
    DrawerActivity$$ViewInjector.reset(target);
    target.ivProfileImage = null;
    target.tvEmail = null;
    target.tvCash = null;
    target.tvShurikens = null;
    target.tvDisplayName = null;
    target.tvLocation = null;
    target.tvShurikenQuestNum = null;
    target.tvCashQuestNum = null;
    target.tvPeopleInvited = null;
    target.tvInvitedNotFriends = null;
    target.tvNumFollowers = null;
    target.tvNumFriends = null;
    target.textViewCashTitle = null;
    target.textViewCashEarnedTitle = null;
    target.textViewCashQuestsTitle = null;
    target.textViewCashPercentileTitle = null;
    target.textViewCashPercentile = null;
    target.textViewShrikenTitle = null;
    target.textViewShurikenEarnedTitle = null;
    target.textViewShurikenQuestsTitle = null;
    target.textViewShurikenPercentileTitle = null;
    target.textViewShurikenPercentile = null;
    target.textViewContactTitle = null;
    target.textViewFollowersTitle = null;
    target.textViewFriendsTitle = null;
    target.textViewUnivititedTitle = null;
    target.textViewUnvitited = null;
    target.textViewInvitationTitle = null;
    target.textViewInvitationSentTitle = null;
    target.textViewInvitationNotAcceptedTitle = null;
  }
}
