/*
 * Binds the text-task views onto a TaskSimpleTextFragment and clears them again. inject runs the
 * base TaskFragment binding first, then stores each required view in its field. It wires two
 * clicks: the video thumbnail calls OnMiniatureVideoClick, and the microphone button calls
 * onClickMic with the clicked view. reset calls the base reset and nulls the same six fields.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;
import com.gartavia.app.customViews.FloatLabelEditText;

public class TaskSimpleTextFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TaskSimpleTextFragment target, Object source) {
    TaskFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_task_question, "field 'tvTaskQuestion'");
    target.tvTaskQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_task_answer, "field 'etTaskAnswer'");
    target.etTaskAnswer = (FloatLabelEditText) view;
    view = finder.findRequiredView(source, R.id.iv_task_image, "field 'ivTaskImage'");
    target.ivTaskImage = (ImageView) view;
    // The thumbnail is both stored and given a click listener on the same view.
    view = finder.findRequiredView(source, R.id.iv_task_image_video, "field 'ivTaskImageVideo' and method 'OnMiniatureVideoClick'");
    target.ivTaskImageVideo = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.OnMiniatureVideoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ib_mic, "field 'ibMic' and method 'onClickMic'");
    target.ibMic = (ImageButton) view;
    // Unlike the thumbnail handler, this one passes the clicked view p0 through to onClickMic.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClickMic(p0);
        }
      });
  }

  public static void reset(TaskSimpleTextFragment target) {
    TaskFragment$$ViewInjector.reset(target);

    target.tvTaskQuestion = null;
    target.etTaskAnswer = null;
    target.ivTaskImage = null;
    target.ivTaskImageVideo = null;
    target.ivPlay = null;
    target.ibMic = null;

  }
}
