/*
 * Binds the rating-task views from a layout source onto a TaskRatioFragment and clears them again.
 * inject runs the base TaskFragment binding first, then looks up each view by id, casts it into
 * the matching field and wires the video thumbnail's click to OnMiniatureVideoClick. reset calls
 * the base reset and nulls the same five fields.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class TaskRatioFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TaskRatioFragment target, Object source) {
    TaskFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_task_question, "field 'tvTaskQuestion'");
    target.tvTaskQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.rating_task_answer, "field 'rbTaskAnswer'");
    target.rbTaskAnswer = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.iv_task_image, "field 'ivTaskImage'");
    target.ivTaskImage = (ImageView) view;
    // The thumbnail is both a stored field and a click target, so the listener goes on the same
    // view that was just cast.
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
  }

  public static void reset(TaskRatioFragment target) {
    TaskFragment$$ViewInjector.reset(target);

    target.tvTaskQuestion = null;
    target.rbTaskAnswer = null;
    target.ivTaskImage = null;
    target.ivTaskImageVideo = null;
    target.ivPlay = null;

  }
}
