/*
 * Binds the three row views of a ContactRenderer. inject looks each one up by id in source and
 * casts it into the matching field, and reset sets them back to null. findRequiredView fails with
 * the quoted field description if an id is absent, so the row layout must contain all three ids.
 */
package com.gartavia.app.customViews;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class ContactRenderer$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ContactRenderer target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.civ_user_picture, "field 'civUerPicture'");
        target.civUerPicture = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.tv_contact_name, "field 'tvName'");
        target.tvName = (TextView) view;
        view = finder.findRequiredView(source, R.id.b_invite, "field 'bInvite'");
        target.bInvite = (Button) view;
    }

    public static void reset(ContactRenderer target) {
        target.civUerPicture = null;
        target.tvName = null;
        target.bInvite = null;
    }
}
