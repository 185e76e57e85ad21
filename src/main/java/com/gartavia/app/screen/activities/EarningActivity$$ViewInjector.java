/*
 * Extends the drawer bindings with EarningActivity's own views. inject first runs DrawerActivity's
 * injector on the same source, then binds the earnings fields and routes the three clickable rows
 * to their handlers. reset follows the same order, clearing the drawer fields before these.
 */
package com.gartavia.app.screen.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class EarningActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EarningActivity target, Object source) {
    // The drawer views must exist in the same source, or this throws before any earnings view is
    // bound.
    DrawerActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // These rows are both stored and clickable, so a single lookup serves both the field and the
    // listener.
    view = finder.findRequiredView(source, R.id.ll_login_paypal, "field 'llLoginPaypal' and method 'onLoginPayPalClick'");
    target.llLoginPaypal = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLoginPayPalClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_transfer, "field 'llTransfer' and method 'onTransferClick'");
    target.llTransfer = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onTransferClick();
        }
      });
    // bTransfer and tvCash get no listener, so the found view is cast and assigned directly
    // without going through the local.
    target.bTransfer = (Button) finder.findRequiredView(source, R.id.b_transfer, "field 'bTransfer'");
    view = finder.findRequiredView(source, R.id.ll_change_paypal_account, "field 'llChangePaypalAccount' and method 'onChangePayPalAccountClick'");
    target.llChangePaypalAccount = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onChangePayPalAccountClick();
        }
      });
    target.tvCash = (TextView) finder.findRequiredView(source, R.id.tv_cash, "field 'tvCash'");
    view = finder.findRequiredView(source, R.id.tv_shuriken, "field 'tvShuriken'");
    target.tvShuriken = (TextView) view;
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    target.pbLoading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_cash_icon, "field 'ivCashIcon'");
    target.ivCashIcon = (ImageView) view;
  }

  public static void reset(EarningActivity target) {
    DrawerActivity$$ViewInjector.reset(target);

    target.llLoginPaypal = null;
    target.llTransfer = null;
    target.bTransfer = null;
    target.llChangePaypalAccount = null;
    target.tvCash = null;
    target.tvShuriken = null;
    target.pbLoading = null;
    target.ivCashIcon = null;
  }
}
