/*
 * Binds the shared next button of a TaskFragment. inject looks up the required view by id, stores
 * it in bNext and sends its clicks to onNextClick, and reset clears the field again.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class TaskFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.task.TaskFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.b_next, "field 'bNext' and method 'onNextClick'");
    target.bNext = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onNextClick(p0);
        }
      });
  }

  public static void reset(com.gartavia.app.screen.task.TaskFragment target) {
    target.bNext = null;
  }
}
