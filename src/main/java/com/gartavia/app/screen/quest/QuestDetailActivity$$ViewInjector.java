/*
 * Binds the views of a QuestDetailActivity to its fields, wires its three click handlers, and can
 * later undo the binding. inject first runs the DrawerActivity binding so the inherited fields are
 * set. It then looks up each id in source through the Finder, casts the view to the field's type
 * and assigns it. Direct assignment works because the activity's fields are package-private and
 * this class is in the same package. reset undoes inject: it clears the parent's fields and then
 * nulls every field bound here.
 */
package com.gartavia.app.screen.quest;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class QuestDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.quest.QuestDetailActivity target, Object source) {
    View view;
    com.gartavia.app.screen.activities.DrawerActivity$$ViewInjector.inject(finder, target, source);
    // findRequiredView fails with the given description when the id is absent. A layout missing
    // any of these views therefore stops binding at that id instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.iv_quest_image, "field 'ivImage'");
    target.ivImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_quest_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quest_description, "field 'tvDescription'");
    target.tvDescription = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_card_time_text, "field 'tvTime'");
    target.tvTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_card_money_text, "field 'tvCash'");
    target.tvCash = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_card_shuriken_text, "field 'tvShurikens'");
    target.tvShurikens = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quest_slots, "field 'tvSlots'");
    target.tvSlots = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.pb_slot, "field 'pbSlots'");
    target.pbSlots = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_card_dot_line, "field 'ivDotsLine'");
    target.ivDotsLine = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_start_quest, "field 'btnStartQuest' and method 'onClickStartQuest'");
    target.btnStartQuest = (android.widget.Button) view;
    // The listener ignores the clicked view and calls the handler on the captured final target;
    // the same view is also kept in the button field above.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickStartQuest();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reserve_quest, "field 'btnReserveQuest' and method 'onClickReserveQuest'");
    target.btnReserveQuest = (android.widget.Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickReserveQuest();
        }
      });
    view = finder.findRequiredView(source, R.id.textViewSlotsAvailables, "field 'tvSlotsAvailables'");
    target.tvSlotsAvailables = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_card_place, "field 'mapIcon' and method 'onClickPlace'");
    // mapIcon is a plain View, so no cast is needed; clicks on it go to onClickPlace.
    target.mapIcon = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickPlace();
        }
      });
  }

  public static void reset(com.gartavia.app.screen.quest.QuestDetailActivity target) {
    // The parent's fields are cleared first, then each field set in inject, so none of them keeps
    // a view afterwards.
    com.gartavia.app.screen.activities.DrawerActivity$$ViewInjector.reset(target);
    target.ivImage = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvTime = null;
    target.tvCash = null;
    target.tvShurikens = null;
    target.tvSlots = null;
    target.tvDistance = null;
    target.pbSlots = null;
    target.ivDotsLine = null;
    target.btnStartQuest = null;
    target.btnReserveQuest = null;
    target.tvSlotsAvailables = null;
    target.mapIcon = null;
  }
}
