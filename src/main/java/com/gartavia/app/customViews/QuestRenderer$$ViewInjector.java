/*
 * Binds the twelve distinct views of a QuestRenderer row by id from source, casting each one to
 * its field type, and reset sets every field to null. iv_card_place is looked up once and stored
 * in both ivPlace and mapIcon, so after inject the two fields point at the same view.
 */
package com.gartavia.app.customViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class QuestRenderer$$ViewInjector {
    /**
     * Each findRequiredView fails with its quoted description if its id is absent, so the quest
     * row layout must hold all twelve ids.
     */
    public static void inject(ButterKnife.Finder finder, QuestRenderer target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_card_main_text, "field 'tvMainText'");
        target.tvMainText = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_card_desc_text, "field 'tvDescText'");
        target.tvDescText = (TextView) view;
        view = finder.findRequiredView(source, R.id.iv_card_image, "field 'ivLogo'");
        target.ivLogo = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_card_time_text, "field 'tvTime'");
        target.tvTime = (TextView) view;
        // One lookup serves both fields, and its description names both, so a missing id reports
        // the two fields together.
        view = finder.findRequiredView(source, R.id.iv_card_place, "field 'ivPlace' and field 'mapIcon'");
        target.ivPlace = (ImageView) view;
        target.mapIcon = view;
        view = finder.findRequiredView(source, R.id.tv_card_money_text, "field 'tvMoney'");
        target.tvMoney = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_card_shuriken_text, "field 'tvShuriken'");
        target.tvShuriken = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_quest_slots, "field 'tvSlots'");
        target.tvSlots = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
        target.tvDistance = (TextView) view;
        view = finder.findRequiredView(source, R.id.pb_slot, "field 'pbSlots'");
        target.pbSlots = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.iv_card_dot_line, "field 'ivDotsLine'");
        target.ivDotsLine = (ImageView) view;
        view = finder.findRequiredView(source, R.id.textViewSlotsAvailables, "field 'tvSlotsAvailables'");
        target.tvSlotsAvailables = (TextView) view;
    }

    /**
     * Clearing all thirteen fields drops the renderer's references to the row's views.
     */
    public static void reset(QuestRenderer target) {
        target.tvMainText = null;
        target.tvDescText = null;
        target.ivLogo = null;
        target.tvTime = null;
        target.ivPlace = null;
        target.mapIcon = null;
        target.tvMoney = null;
        target.tvShuriken = null;
        target.tvSlots = null;
        target.tvDistance = null;
        target.pbSlots = null;
        target.ivDotsLine = null;
        target.tvSlotsAvailables = null;
    }
}
