/*
 * Connects SignUpActivity to its sign-up layout. It binds the form container, the success panel
 * and the login-error banner to fields, and wires three click targets to handler methods. The two
 * buttons get listeners only and no field, so reset has nothing of theirs to clear.
 */
package com.gartavia.app.screen.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.gartavia.app.R;

// Generated code from Butter Knife. Do not modify!
public class SignUpActivity$$ViewInjector {
public static void inject(ButterKnife.Finder finder, final com.gartavia.app.screen.activities.SignUpActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_sign_up_form, "field 'llSignUpForm'");
    target.llSignUpForm = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_sign_up_sucessfull_screen, "field 'llSignUpSuccessfullScreen'");
    // This id is bound to a FrameLayout field although the other two containers are LinearLayouts;
    // the cast must match the view type declared in the layout.
    target.llSignUpSuccessfullScreen = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.ll_advise_login_error, "field 'llAdviseLoginError' and method 'onClickLinearLayoutAdviseLoginError'");
    target.llAdviseLoginError = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // The clicked view is cast back to LinearLayout and handed over, so the handler can hide
          // the very banner that was tapped.
          target.onClickLinearLayoutAdviseLoginError((LinearLayout) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sign_up, "method 'onClickButtonSignUp'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickButtonSignUp();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sign_up_successful, "method 'onClickButtonSignUpSuccessfullGoToLogin'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickButtonSignUpSuccessfullGoToLogin();
        }
      });
  }

  public static void reset(com.gartavia.app.screen.activities.SignUpActivity target) {
    target.llSignUpForm = null;
    target.llSignUpSuccessfullScreen = null;
    target.llAdviseLoginError = null;
  }
}
