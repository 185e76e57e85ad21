/*
 * Binds TaskActionFragment's question text, image, video thumbnail and play icon after the
 * TaskFragment bindings it inherits; reset nulls them all.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class TaskActionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TaskActionFragment target, Object source) {
    TaskFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tv_task_question, "field 'tvTaskQuestion'");
    target.tvTaskQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_task_image, "field 'ivTaskImage'");
    target.ivTaskImage = (ImageView) view;
    // The thumbnail is both a field and a click target: tapping it calls OnMiniatureVideoClick,
    // which opens the video popup.
    view = finder.findRequiredView(source, R.id.iv_task_image_video, "field 'ivTaskImageVideo' and method 'OnMiniatureVideoClick'");
    target.ivTaskImageVideo = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.OnMiniatureVideoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = (ImageView) view;
  }

  public static void reset(TaskActionFragment target) {
    // Parent bindings are cleared first, the same order in which inject binds them.
    TaskFragment$$ViewInjector.reset(target);
    target.tvTaskQuestion = null;
    target.ivTaskImage = null;
    target.ivTaskImageVideo = null;
    target.ivPlay = null;
  }
}
