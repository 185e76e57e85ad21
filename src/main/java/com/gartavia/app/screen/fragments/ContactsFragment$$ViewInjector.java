/*
 * Connects ContactsFragment to its inflated layout. inject looks up each view by id in the source
 * and stores it in the fragment's fields. It also attaches click listeners that call the
 * fragment's onInviteAll and share. reset clears the three view fields again.
 */
package com.gartavia.app.screen.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class ContactsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContactsFragment target, Object source) {
    View view;
    // Every lookup is required, and the quoted text names the field or method affected when the id
    // is absent from the layout.
    view = finder.findRequiredView(source, R.id.lv_contacts, "field 'contactsListView'");
    target.contactsListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.tv_more_contacts, "field 'moreContactsTextView'");
    target.moreContactsTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.b_invite_all, "field 'bInviteAll' and method 'onInviteAll'");
    target.bInviteAll = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onInviteAll();
        }
      });
    // This view is looked up only to attach its listener; no field keeps it, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.rl_more_contacts, "method 'share'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.share();
        }
      });
  }
  public static void reset(ContactsFragment target) {
    target.contactsListView = null;
    target.moreContactsTextView = null;
    target.bInviteAll = null;
  }
}
