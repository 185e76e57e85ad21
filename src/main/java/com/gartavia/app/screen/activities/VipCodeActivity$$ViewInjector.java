/*
 * Binds VipCodeActivity's code field and wires the redeem and skip views to the activity's click
 * methods. reset clears only the field.
 */
package com.gartavia.app.screen.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class VipCodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VipCodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.code_edit_text, "field 'etCode'");
    target.etCode = (EditText) view;
    // The two buttons only get listeners and no activity field, so reset has nothing more to null.
    view = finder.findRequiredView(source, R.id.code_redeem, "method 'onClickUseCode'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickUseCode();
        }
      });
    view = finder.findRequiredView(source, R.id.code_skip, "method 'onClickSkip'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickSkip();
        }
      });
  }

  public static void reset(VipCodeActivity target) {
    target.etCode = null;
  }
}
