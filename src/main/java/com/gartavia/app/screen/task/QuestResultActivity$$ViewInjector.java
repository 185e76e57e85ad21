/*
 * Binds QuestResultActivity's three reward text views and its click handlers through ButterKnife's
 * Finder, after first binding the DrawerActivity views the class inherits. inject must run before
 * the activity touches those fields. reset nulls them, and the parent's, so the views are no
 * longer referenced.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;
import com.gartavia.app.screen.activities.DrawerActivity$$ViewInjector;

public class QuestResultActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuestResultActivity target, Object source) {
    DrawerActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // A missing required view makes the lookup fail, and the quoted text names the member in the
    // failure message.
    view = finder.findRequiredView(source, R.id.tv_quest_reward, "field 'tvQuestRewardCash'");
    target.tvQuestRewardCash = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quest_stars, "field 'tvQuestRewardShurikens'");
    target.tvQuestRewardShurikens = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_quest_final_results, "field 'tvQuestFinalResults'");
    target.tvQuestFinalResults = (TextView) view;
    // The share icon is optional: when the layout lacks it, no listener is set and onClickShare
    // cannot be reached from here.
    view = finder.findOptionalView(source, R.id.iv_share_ic);
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.onClickShare();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.rl_main_result, "method 'onClickMainLayout'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onClickMainLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_howdoi_get_paid, "method 'onClickPaymentHelp'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onClickPaymentHelp();
      }
    });
  }

  public static void reset(QuestResultActivity target) {
    DrawerActivity$$ViewInjector.reset(target);
    target.tvQuestRewardCash = null;
    target.tvQuestRewardShurikens = null;
    target.tvQuestFinalResults = null;
  }
}
