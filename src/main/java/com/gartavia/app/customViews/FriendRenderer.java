/*
 * Renders one UserAccount as a friend row with a picture and a "name: email" line. create builds
 * the working renderer by inflating row_friend, tagging the view with the renderer, binding the
 * fields and applying the font. render sets the picture and text from content and returns the same
 * root view.
 */
package com.gartavia.app.customViews;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.model.UserAccount;
import com.squareup.picasso.Picasso;

public class FriendRenderer extends Renderer<UserAccount> {

    @InjectView(R.id.civ_user_picture)
    CircleImageView civUerPicture;
    @InjectView(R.id.tv_contact_name)
    TextView tvName;

    public FriendRenderer() {
        super();
    }

    private FriendRenderer(UserAccount contact, LayoutInflater inflater, ViewGroup parent) {
        super(contact, inflater, parent);
        this.rootView = inflater.inflate(R.layout.row_friend, parent, false);
        this.rootView.setTag(this);

        // This must run after inflation, because the fields are found inside rootView and tvName
        // is used on the next line.
        ButterKnife.inject(this, this.rootView);

        tvName.setTypeface(FontsHelper.latoRegularFont);
    }

    @Override
    protected <T> Renderer create(T contact, LayoutInflater inflater, ViewGroup parent) {
        return new FriendRenderer((UserAccount) contact, inflater, parent);
    }

    @Override
    public View render(Context ctx) {
        // Picture order is the remote URL, then the local URI, then default_user. A null ctx skips
        // loading and shows the default.
        if (ctx != null && !TextUtils.isEmpty(content.getPicture())) {
            Picasso.with(ctx).load(content.getPicture())
                    .fit()
                    .placeholder(R.drawable.default_user)
                    .error(R.drawable.default_user).into(civUerPicture);
        } else if (ctx != null && !TextUtils.isEmpty(content.getLocalUri())) {
            Picasso.with(ctx).load(Uri.parse(content.getLocalUri()))
                    .fit()
                    .placeholder(R.drawable.default_user)
                    .error(R.drawable.default_user).into(civUerPicture);
        } else {
            civUerPicture.setImageResource(R.drawable.default_user);
        }


        // A null name or email appears as the literal text "null" in the row.
        tvName.setText(content.getName() + ": " + content.getEmail());

        return rootView;
    }
}
