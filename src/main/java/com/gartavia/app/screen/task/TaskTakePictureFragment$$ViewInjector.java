/*
 * Binds the take-picture layout's views to TaskTakePictureFragment's fields, after the parent
 * TaskFragment bindings run first. It also makes clicks on ll_container_2 call onTakePictureClick.
 * reset nulls the same fields, again parent first.
 */
package com.gartavia.app.screen.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class TaskTakePictureFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TaskTakePictureFragment target, Object source) {
    TaskFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field name when the id is absent from the layout, so
    // every id listed here must exist in it.
    view = finder.findRequiredView(source, R.id.tv_task_question, "field 'tvTaskQuestion'");
    target.tvTaskQuestion = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_captured_image, "field 'ivPicture'");
    target.ivPicture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_take_picture, "field 'tvTakePicture'");
    target.tvTakePicture = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_container_2, "method 'onTakePictureClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onTakePictureClick();
        }
      });
  }

  public static void reset(TaskTakePictureFragment target) {
    TaskFragment$$ViewInjector.reset(target);

    target.tvTaskQuestion = null;
    target.ivPicture = null;
    target.tvTakePicture = null;
  }
}
