/*
 * Binds the views of a TaskHTMLFragment to its fields. inject first runs the base TaskFragment
 * binding so the next button is wired, then looks up each required view from source and assigns
 * it. reset mirrors this by clearing the base field and then every field set here.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class TaskHTMLFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.task.TaskHTMLFragment target, Object source) {
    com.gartavia.app.screen.task.TaskFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_task_question, "field 'tvTaskQuestion'");
    target.tvTaskQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_task_image, "field 'ivTaskImage'");
    target.ivTaskImage = (ImageView) view;
    // Clicking the video thumbnail opens the video popup through OnMiniatureVideoClick; the
    // clicked view itself is not passed on.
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
    target.webView = (WebView) finder.findRequiredView(source, R.id.wv, "field 'webView'");
    view = finder.findRequiredView(source, R.id.tv_succefull, "field 'tvSuccefull'");
    target.tvSuccefull = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = (ImageView) view;
  }

  /**
   * Nulls the same fields inject set, so none of them keep pointing into a discarded view
   * hierarchy.
   */
  public static void reset(com.gartavia.app.screen.task.TaskHTMLFragment target) {
    com.gartavia.app.screen.task.TaskFragment$$ViewInjector.reset(target);
    target.tvTaskQuestion = null;
    target.ivTaskImage = null;
    target.ivTaskImageVideo = null;
    target.webView = null;
    target.tvSuccefull = null;
    target.ivPlay = null;
  }
}
