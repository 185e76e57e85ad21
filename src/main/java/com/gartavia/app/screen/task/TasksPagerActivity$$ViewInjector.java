/*
 * Binds the pager screen's views to TasksPagerActivity's fields after the parent DrawerActivity
 * bindings. These are the parallax pager, its scrolling layer, the background image, the task
 * progress bar and the completed-count text. reset nulls the same fields, parent first.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;
import com.gartavia.app.customViews.ParallaxViewPager;
import com.gartavia.app.screen.activities.DrawerActivity$$ViewInjector;

public class TasksPagerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TasksPagerActivity target, Object source) {
    // Parent fields are bound first, from the same source.
    DrawerActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // Each lookup fails with the quoted field name if its id is missing, and each cast assumes the
    // view class declared for that field.
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ParallaxViewPager) view;
    view = finder.findRequiredView(source, R.id.layer_0, "field 'first_layer'");
    target.first_layer = (HorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.pager_background, "field 'ivPagerBackground'");
    target.ivPagerBackground = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pb_tasks, "field 'pbTasks'");
    target.pbTasks = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_task_completed, "field 'tvTaskCompleted'");
    target.tvTaskCompleted = (TextView) view;
  }

  public static void reset(TasksPagerActivity target) {
    DrawerActivity$$ViewInjector.reset(target);

    target.pager = null;
    target.first_layer = null;
    target.ivPagerBackground = null;
    target.pbTasks = null;
    target.tvTaskCompleted = null;
  }
}
