/*
 * Shows the signed-in user's account summary and lets the user reset their quests. The activity
 * builds its presenter in initPresenter, asks it for the account when the screen starts and
 * disposes it when the screen stops. The presenter then calls back through the IMyAccountScreen
 * methods to fill the bound text views. It can also call back to set the currency icon or the
 * invitation counts. initLayout assigns the regular or light font to each bound view, and the
 * reset button hands its click straight to the presenter.
 */
package com.gartavia.app.screen.activities;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.gartavia.app.R;
import com.gartavia.app.customViews.CircleImageView;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.CurrencyHelper;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.model.UserProfile;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.MyAccountPresenter;
import com.gartavia.app.presenter.interfaces.IMyAccountPresenter;
import com.gartavia.app.screen.interfaces.IMyAccountScreen;
import com.squareup.picasso.Picasso;

public class MyAccountActivity extends DrawerActivity implements IMyAccountScreen {

	private static final String TAG = MyAccountActivity.class.getSimpleName();

	@InjectView(R.id.profile_image)
	CircleImageView	ivProfileImage;

	@InjectView(R.id.sign_in_email)
	TextView		tvEmail;
	@InjectView(R.id.textViewCashEarned)
	TextView		tvCash;
	@InjectView(R.id.textViewCashPercentile)
	TextView		textViewCashPercentile;
	@InjectView(R.id.textViewShurikenPercentile)
	TextView		textViewShurikenPercentile;
	@InjectView(R.id.textViewShurikenEarned)
	TextView		tvShurikens;
	@InjectView(R.id.sign_in_display_name)
	TextView		tvDisplayName;
	@InjectView(R.id.sign_in_location)
	TextView		tvLocation;
	@InjectView(R.id.textViewShurikenQuests)
	TextView		tvShurikenQuestNum;
	@InjectView(R.id.textViewCashQuests)
	TextView		tvCashQuestNum;
	@InjectView(R.id.textViewInvitationSent)
	TextView		tvPeopleInvited;
	@InjectView(R.id.textViewInvitationNotAccepted)
	TextView		tvInvitedNotFriends;
	@InjectView(R.id.textViewFollowers)
	TextView		tvNumFollowers;
	@InjectView(R.id.textViewFriends)
	TextView		tvNumFriends;

	@InjectView(R.id.textViewCashTitle)
	TextView		textViewCashTitle;
	@InjectView(R.id.textViewCashEarnedTitle)
	TextView		textViewCashEarnedTitle;
	@InjectView(R.id.textViewCashQuestsTitle)
	TextView		textViewCashQuestsTitle;
	@InjectView(R.id.textViewCashPercentileTitle)
	TextView		textViewCashPercentileTitle;
	@InjectView(R.id.textViewShrikenTitle)
	TextView		textViewShrikenTitle;	
	@InjectView(R.id.textViewShurikenEarnedTitle)
	TextView		textViewShurikenEarnedTitle;
	@InjectView(R.id.textViewShurikenQuestsTitle)
	TextView		textViewShurikenQuestsTitle;
	@InjectView(R.id.textViewShurikenPercentileTitle)
	TextView		textViewShurikenPercentileTitle;
	@InjectView(R.id.textViewContactTitle)
	TextView		textViewContactTitle;	
	@InjectView(R.id.textViewFollowersTitle)
	TextView		textViewFollowersTitle;
	@InjectView(R.id.textViewFriendsTitle)
	TextView		textViewFriendsTitle;	
	@InjectView(R.id.textViewUnivititedTitle)
	TextView		textViewUnivititedTitle;
	@InjectView(R.id.textViewUnvitited)
	TextView		textViewUnvitited;	
	@InjectView(R.id.textViewInvitationTitle)
	TextView		textViewInvitationTitle;
	@InjectView(R.id.textViewInvitationSentTitle)
	TextView		textViewInvitationSentTitle;
	@InjectView(R.id.textViewInvitationNotAcceptedTitle)
	TextView		textViewInvitationNotAcceptedTitle;	

	/**
	 * Set only by initPresenter. onStart, onStop and the reset button all use it, so initPresenter
	 * must run before the activity starts.
	 */
	private IMyAccountPresenter	presenter;

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first one, so the account data is requested again each
		// time the screen comes back into view. onStop disposes the presenter, which balances each
		// of these requests.
		presenter.needGartaViaUserAccount();
	}

	@Override
	public void onStop() {
		super.onStop();
		presenter.dispose();
	}

	/** IMyAccountScreen */

	@Override
	public void displayAccountInfo(UserAccount person) {
		// The picture comes from the stored preferences, not from the person argument. When no
		// picture URL is stored, the image view is left as it is. When one is stored, the
		// default_user image shows while it loads and stays if loading fails.
		if (!TextUtils.isEmpty(SharedPreferencesManager.getUserPicture())) {
			Picasso.with(this).load(SharedPreferencesManager.getUserPicture()).fit().placeholder(R.drawable.default_user)
					.error(R.drawable.default_user).into(ivProfileImage);
		}

		// Unlike the invitation setters below, this method writes to views directly, so the caller
		// must already be on the UI thread. A percentile of 42 is shown as "42%".
		textViewCashPercentile.setText(person.getCashPercentile() + "%");
		textViewShurikenPercentile.setText(person.getShurikenPercentile() + "%");

		tvDisplayName.setText(person.getName());
		tvEmail.setText(person.getEmail());
		tvShurikens.setText(person.getCredits());
		tvCash.setText(person.getCash());
		// String.valueOf is needed here because TextView.setText(int) would treat the number as a
		// string resource id instead of text.
		tvNumFollowers.setText(String.valueOf(person.getNumFollowers()));
		tvNumFriends.setText(String.valueOf(person.getNumFriends()));

		tvCashQuestNum.setText(String.valueOf(person.getCashQuestNum()));
		tvShurikenQuestNum.setText(String.valueOf(person.getCreditsQuestNum()));
	}

	@Override
	public void displayProfileInfo(UserProfile profile) {
		tvLocation.setText(profile.getLocation());
	}

	@Override
	public void displayInvited(final int invited) {
		// Posts the update to the UI thread, so this and the two setters below can be called from
		// any thread. A count of 5 is shown as "5".
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvPeopleInvited.setText("" + invited);
			}
		});
	}

	@Override
	public void displayInvitedNotAccepted(final int invitedNotAccepted) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvInvitedNotFriends.setText("" + invitedNotAccepted);
			}
		});
	}

	@Override
	public void displayNotInvited(final int notInvited) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textViewUnvitited.setText("" + notInvited);
			}
		});
	}

	@OnClick(R.id.b_reset_user_quest)
	public void onClickResetUserQuest() {
		presenter.resetUserQuest();
	}

	/** DrawerActivity */

	@Override
	protected int getContentView() {
		return R.layout.activity_my_account;
	}

	@Override
	protected boolean isFirstLevel() {
		return false;
	}

	@Override
	protected void initLayout() {
		// The parent layout setup runs first. Every view passed to setFont below must already be
		// bound at this point.
		super.initLayout();
		// Names, location, email and the four section headings get the regular font. The light
		// font goes to the numbers and their row labels.
		this.setFont(FontsHelper.latoRegularFont, tvDisplayName, tvLocation,tvEmail,textViewCashTitle,textViewShrikenTitle,textViewContactTitle,textViewInvitationTitle);
		this.setFont(FontsHelper.latoLightFont, tvCash,tvShurikens, tvShurikenQuestNum, tvCashQuestNum, tvPeopleInvited, tvInvitedNotFriends, tvNumFollowers, tvNumFriends,
				textViewCashEarnedTitle, textViewCashQuestsTitle, textViewCashPercentileTitle, textViewCashPercentile,
				textViewShurikenEarnedTitle, textViewShurikenQuestsTitle, textViewShurikenPercentileTitle,
				textViewShurikenPercentile, textViewFollowersTitle, textViewFriendsTitle,
				textViewUnivititedTitle, textViewUnvitited, textViewInvitationSentTitle, textViewInvitationNotAcceptedTitle);
	}
	
	@Override
	public void setCurrencyIcon(String currency) {
		// Only the left drawable is set. The zeros for top, right and bottom clear any drawable in
		// those positions.
		tvCash.setCompoundDrawablesWithIntrinsicBounds(CurrencyHelper.replaceCurrencyBlueImage(currency),0 ,0,0);
	}

	@Override
	protected void initPresenter() {
		// The activity is passed twice, along with the API service and the database helper. The
		// helper is built from the application context rather than the activity.
		presenter = new MyAccountPresenter(this, this, GartaViaApiModule.getService(), ADAFrameworkHelper.getInstance(getApplicationContext()));
	}

}
