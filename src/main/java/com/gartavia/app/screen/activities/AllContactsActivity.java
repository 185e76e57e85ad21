/*
 * Shows contacts in a ViewPager whose pages each act as a search target, and forwards the search
 * box text to the page that is selected. On each resume it shows a loading overlay and asks the
 * presenter for contacts; the overlay hides when the presenter calls contactReceived. While
 * resumed, a high-priority receiver aborts the contacts-updated ordered broadcast.
 * BaseActivity.onCreate runs initPresenter before initLayout, so the presenter exists before any
 * view wiring.
 */
package com.gartavia.app.screen.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.AllContactsPresenter;
import com.gartavia.app.presenter.interfaces.IAllContactsPresenter;
import com.gartavia.app.screen.adapters.AllContactsPagerAdapter;
import com.gartavia.app.screen.interfaces.IAllContactsScreen;

public class AllContactsActivity extends DrawerActivity implements SearchView.OnQueryTextListener,IAllContactsScreen{
	private static final String TAG = AllContactsActivity.class.getSimpleName();
	AllContactsPagerAdapter allContactsPagerAdapter;

	// View injection
	@InjectView(R.id.pager) ViewPager mPager;
	@InjectView(R.id.v_loading) View vLoading;

	private ISearch iSearch;
	private IAllContactsPresenter presenter;
	/**
	 * At priority 1000 this receiver runs ahead of lower-priority receivers and aborts the ordered
	 * broadcast, so they never get it; other actions are only logged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			Crashlytics.log(Log.DEBUG, TAG, "[AllContactsActivity - onReceive] - (line 38): received broadcast on activity");
			if ("com.gartavia.app.ACTION_CONTACTS_UPDATED".equals(intent.getAction())) {

				Crashlytics.log(Log.DEBUG, TAG, "[AllContactsActivity - onReceive] - (line 40): cancel broadcast");
				abortBroadcast();
			}
		}
	};
	/**
	 * The priority is set in onResume before each registration; this filter matches only the
	 * contacts-updated action.
	 */
	private IntentFilter filter = new IntentFilter("com.gartavia.app.ACTION_CONTACTS_UPDATED");

	@Override
	protected int getContentView() {
		return R.layout.activity_contacts_list;
	}

	@Override
	protected void initPresenter() {
		presenter = new AllContactsPresenter(this,
										ADAFrameworkHelper.getInstance(getApplicationContext()),
										GartaViaApiModule.getService(),
										getApplicationContext());

	}

	@Override
	protected void initLayout() {
		super.initLayout();
		// Injection fills mPager and vLoading, so it must come before setAdapter below or mPager
		// would be null.
		ButterKnife.inject(this);

		// Setting the pager adapter
		allContactsPagerAdapter = new AllContactsPagerAdapter(getSupportFragmentManager(), this);
		mPager.setAdapter(allContactsPagerAdapter);

		// Keeping the search target in sync with the selected page
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				//do nothing
			}

			@Override
			public void onPageSelected(int position) {
				// Every page the adapter returns must implement ISearch, or this cast throws
				// ClassCastException.
				iSearch = (ISearch) allContactsPagerAdapter.getItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				//do nothing
			}
		});
		mPager.setCurrentItem(0);
		// Sets the search target up front, so queries have a page before the user ever swipes.
		iSearch = (ISearch) allContactsPagerAdapter.getItem(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The overlay stays visible until the presenter calls contactReceived.
		showLoading(true);
		filter.setPriority(1000);
		registerReceiver(receiver, filter);
		presenter.needContacts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering pairs with the registration in onResume; unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}

	@Override
	protected boolean isFirstLevel() {
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		presenter.onDispose();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The update action shows the overlay and asks for a refresh; any other item falls back to
		// the parent's handling.
		if (item.getItemId() == R.id.action_udpate_contact) {
			showLoading(true);
			presenter.updateContacts();
		} else { result = super.onOptionsItemSelected(item); }
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing first stops the two inflations below from adding duplicate items each time the
		// menu is prepared.
		menu.clear();

		getMenuInflater().inflate(R.menu.search_menu, menu);
		getMenuInflater().inflate(R.menu.update_menu, menu);

		Crashlytics.log(Log.DEBUG, TAG, "[ContactsActivity - onPrepareOptionsMenu] - (line 74): menu.size(): " + menu.size());
		for (int i = 0; i < menu.size(); i++) {
			Crashlytics.log(Log.DEBUG, TAG, "[ContactsActivity - onPrepareOptionsMenu] - (line 81): menuItem#" + i + ": " + menu.getItem(i));
		}

		MenuItem item = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView)item.getActionView();
		searchView.setQueryHint("Search...");

		// The search view's internal parts are looked up by framework id name; the null checks
		// below skip styling when a part is absent.
		int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);

		// getting search plate
		View searchPlate = searchView.findViewById(searchPlateId);
		if (searchPlate!=null) {
			int searchTextId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView searchText = (TextView) searchPlate.findViewById(searchTextId);
			if (searchText!=null) {
				searchText.setTextColor(Color.WHITE);
				searchText.setHintTextColor(Color.WHITE);
			}
		}
		// Each query change or submit is sent through the two callbacks below to the current page.
		searchView.setOnQueryTextListener(this);
		// getting search button
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
		ImageView imageView = (ImageView)searchView.findViewById(id);
		if (imageView != null) {
			imageView.setImageResource(R.drawable.ic_menu_search);

		}

		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		iSearch.onSearchQuery(s);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// Forwarding every change filters the page as the user types; returning true marks the
		// event as handled.
		iSearch.onSearchQuery(s);
		return true;
	}

	@Override
	public void contactReceived() {
		showLoading(false);
	}

	/**
	 * Posts the visibility change to the UI thread, so callers on any thread, such as presenter
	 * callbacks, can use it.
	 */
	private void showLoading(final boolean isVisible) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vLoading.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Contract that every contacts page must implement to receive search text.
	 */
	public interface ISearch {

		public void onSearchQuery(String s);
	}
}
