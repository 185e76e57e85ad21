/*
 * Binds the picture and name views of a FriendRenderer by id from source, failing with the quoted
 * field description when an id is missing. reset sets both fields back to null.
 */
package com.gartavia.app.customViews;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gartavia.app.R;

public class FriendRenderer$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, FriendRenderer target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.civ_user_picture, "field 'civUerPicture'");
        target.civUerPicture = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.tv_contact_name, "field 'tvName'");
        target.tvName = (TextView) view;
    }

    public static void reset(FriendRenderer target) {
        target.civUerPicture = null;
        target.tvName = null;
    }
}
