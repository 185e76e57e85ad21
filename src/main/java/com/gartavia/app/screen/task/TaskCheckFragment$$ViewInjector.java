/*
 * Binds TaskCheckFragment's question, answer container, image, video thumbnail and play icon after
 * the inherited TaskFragment bindings; reset nulls them in the same order.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class TaskCheckFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TaskCheckFragment target, Object source) {
    TaskFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tv_task_question, "field 'tvTaskQuestion'");
    target.tvTaskQuestion = (TextView) view;
    // The answer container is optional. When the layout lacks it, lnTaskChecks stays null, the
    // fragment builds no checkboxes and safeGetChecks returns null.
    view = finder.findOptionalView(source, R.id.ll_task_answer);
    target.lnTaskChecks = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_task_image, "field 'ivTaskImage'");
    target.ivTaskImage = (ImageView) view;
    // Tapping the thumbnail calls OnMiniatureVideoClick to open the video popup.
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

  public static void reset(TaskCheckFragment target) {
    // After reset every bound field is null, so code that touches them must run between inject and
    // reset.
    TaskFragment$$ViewInjector.reset(target);
    target.tvTaskQuestion = null;
    target.lnTaskChecks = null;
    target.ivTaskImage = null;
    target.ivTaskImageVideo = null;
    target.ivPlay = null;
  }
}
