/*
 * Binds the views of a TaskRadioFragment. inject wires the base next button first, then assigns
 * the question text, the radio group that holds the options, the picture, the video thumbnail and
 * the play icon; reset clears the base field and each of these.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class TaskRadioFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.task.TaskRadioFragment target, Object source) {
    com.gartavia.app.screen.task.TaskFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_task_question, "field 'tvTaskQuestion'");
    target.tvTaskQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.rb_task_answer, "field 'rbTaskOptions'");
    target.rbTaskOptions = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.iv_task_image, "field 'ivTaskImage'");
    target.ivTaskImage = (ImageView) view;
    // Thumbnail clicks go to OnMiniatureVideoClick, which opens the video popup.
    view = finder.findRequiredView(source, R.id.iv_task_image_video, "field 'ivTaskImageVideo' and method 'OnMiniatureVideoClick'");
    target.ivTaskImageVideo = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnMiniatureVideoClick();
        }
      });
    // Every lookup here is required, so the layout must contain each of these ids.
    target.ivPlay = (ImageView) finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
  }

  public static void reset(com.gartavia.app.screen.task.TaskRadioFragment target) {
    com.gartavia.app.screen.task.TaskFragment$$ViewInjector.reset(target);
    target.tvTaskQuestion = null;
    target.rbTaskOptions = null;
    target.ivTaskImage = null;
    target.ivTaskImageVideo = null;
    target.ivPlay = null;
  }
}
