/*
 * Binds HTMLInfoActivity's WebView after the drawer views through DrawerActivity's injector, and
 * reset clears both in the same order.
 */
package com.gartavia.app.screen.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class HTMLInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HTMLInfoActivity target, Object source) {
    DrawerActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
  }

  public static void reset(HTMLInfoActivity target) {
    DrawerActivity$$ViewInjector.reset(target);

    target.webView = null;
  }
}
