/*
 * Renders one UserAccount as a contact row with a picture, a "name: email" line and an invite
 * button. The public no-argument constructor makes an empty instance whose create method builds
 * the working renderer. create inflates row_contact, tags the view with the renderer, binds the
 * fields and sets the font. render fills those fields from content each time and returns the same
 * root view. Pressing invite marks the account invited, disables the button and posts an
 * OnInviteContactEvent on BusHelper for other code to handle.
 */
package com.gartavia.app.customViews;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.events.OnInviteContactEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.model.UserAccount;
import com.squareup.picasso.Picasso;

public class ContactRenderer extends Renderer<UserAccount> {

    private static final String TAG = ContactRenderer.class.getSimpleName();

    @InjectView(R.id.civ_user_picture)
    CircleImageView civUerPicture;
    @InjectView(R.id.tv_contact_name)
    TextView tvName;
    @InjectView(R.id.b_invite)
    Button bInvite;

    public ContactRenderer() {
        super();
    }

    private ContactRenderer(UserAccount contact, LayoutInflater inflater, ViewGroup parent) {
        super(contact, inflater, parent);
        this.rootView = inflater.inflate(R.layout.row_contact, parent, false);
        // Tagging the row view with its renderer lets code that holds only the view reach the
        // renderer through getTag.
        this.rootView.setTag(this);

        // Binding looks the fields up in rootView, so it must follow inflation; the font line
        // below relies on tvName being set here.
        ButterKnife.inject(this, this.rootView);

        tvName.setTypeface(FontsHelper.latoRegularFont);
    }

    @Override
    protected <T> Renderer create(T contact, LayoutInflater inflater, ViewGroup parent) {
        return new ContactRenderer((UserAccount) contact, inflater, parent);
    }

    @Override
    public View render(Context ctx) {
        // The picture comes from the remote URL first, then the local URI, and otherwise from the
        // default drawable. A null ctx always gives the default. Picasso also shows default_user
        // while loading and when loading fails.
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


        tvName.setText(content.getName() + ": " + content.getEmail());
        // Existing users get an INVISIBLE button, which still keeps its space in the layout.
        if (content.isGartaViaUser()) {
            bInvite.setVisibility(View.INVISIBLE);
        } else {
            bInvite.setVisibility(View.VISIBLE);
            // A new listener is set on every render, so a reused row acts on the account it
            // currently shows.
            bInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Crashlytics.log(Log.DEBUG, TAG, "[CivilianRenderer - onClick] - (line 81): ");
                    content.setInvited(true);
                    bInvite.setEnabled(!content.isInvited());

                    BusHelper.post(new OnInviteContactEvent(content));
                }
            });

            // The enabled state follows the current account, so a contact that was already invited
            // shows a disabled button each time the row is rendered again.
            bInvite.setEnabled(!content.isInvited());
        }

        return rootView;
    }
}
