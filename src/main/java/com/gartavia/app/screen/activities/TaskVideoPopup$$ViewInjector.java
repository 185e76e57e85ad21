/*
 * Binds the popup's VideoView to vvTaskVideo in inject, failing through findRequiredView if the
 * layout lacks that id, and clears the field again in reset.
 */
package com.gartavia.app.screen.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.gartavia.app.R;

// Generated code from Butter Knife. Do not modify!
public class TaskVideoPopup$$ViewInjector {
public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.activities.TaskVideoPopup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vv_task_video, "field 'vvTaskVideo'");
    target.vvTaskVideo = (android.widget.VideoView) view;
  }

  public static void reset(com.gartavia.app.screen.activities.TaskVideoPopup target) {
    target.vvTaskVideo = null;
  }
}
