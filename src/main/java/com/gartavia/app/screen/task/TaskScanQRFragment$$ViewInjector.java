/*
 * Binds the QR-task views onto a TaskScanQRFragment after the base TaskFragment binding, and reset
 * nulls them after the base reset.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class TaskScanQRFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TaskScanQRFragment target, Object source) {
    TaskFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_task_question, "field 'tvTaskQuestion'");
    target.tvTaskQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_small_ok, "field 'ivSmallOk'");
    target.ivSmallOk = (ImageView) view;
    // The container is looked up only to attach the click that calls onScanQRClick. It is not
    // stored in a field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rl_container, "method 'onScanQRClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onScanQRClick();
        }
      });
  }

  public static void reset(TaskScanQRFragment target) {
    TaskFragment$$ViewInjector.reset(target);

    target.tvTaskQuestion = null;
    target.ivSmallOk = null;

  }
}
