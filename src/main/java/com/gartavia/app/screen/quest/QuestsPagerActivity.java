/*
 * Hosts the three quest list pages in a ViewPager and loads quests for all of them through one
 * QuestsPresenter. While resumed it registers itself, the presenter and the pager adapter on the
 * bus, and it unregisters all three in onPause. Pull-to-refresh on any page calls onRefresh here,
 * which turns every page's spinner on and asks for quests; dismissLoading and displayError turn
 * them off. It also opens quest details on OpenQuestEvent and keeps the pager's fragment state
 * across recreation. It closes itself once the update-version screen returns.
 */
package com.gartavia.app.screen.quest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.events.OpenQuestEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.QuestsPresenter;
import com.gartavia.app.presenter.interfaces.IQuestsPresenter;
import com.gartavia.app.screen.activities.DrawerActivity;
import com.gartavia.app.screen.activities.UpdateVersionActivity;
import com.squareup.otto.Subscribe;

public class QuestsPagerActivity extends DrawerActivity implements IQuestsScreen,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = QuestsPagerActivity.class.getSimpleName();

    /**
     * Matches the in-progress page's index in QuestsPagerAdapter; callers put it under
     * INTENT_EXTRA_TAB_INDEX to open that tab through onNewIntent.
     */
    public static final int TAB_INDEX_IN_PROGRESS = 1;

    public static final String INTENT_EXTRA_TAB_INDEX = "intent_extra_tab_index";
    private static final String INTENT_INSTANCE_STATE_PAGER_STATE = "pager_state";
    /**
     * Request code for UpdateVersionActivity; onActivityResult finishes this activity for any
     * result carrying it.
     */
    public static final int INTENT_CODE_RESULT_UPDATE_VERSION = 12345;

    @InjectView(R.id.pager)
    ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    private Parcelable pagerState;

    @Override
    public void onMustUpdateVersion() {
        Intent intent = new Intent(this, UpdateVersionActivity.class);
        startActivityForResult(intent, INTENT_CODE_RESULT_UPDATE_VERSION);
    }

    private IQuestsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the saved adapter state is already set if the superclass
        // runs initLayout during that call.
        if(savedInstanceState != null) {
            pagerState = savedInstanceState.getParcelable(INTENT_INSTANCE_STATE_PAGER_STATE);
        }
        super.onCreate(savedInstanceState);

    }


    @Override
    protected int getContentView() {
        return R.layout.activity_quests_pager;
    }

    @Override
    protected void initPresenter() {
        presenter = new QuestsPresenter(this, this, GartaViaApiModule.getService(), ADAFrameworkHelper.getInstance(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.needQuests();
        BusHelper.register(this);
        BusHelper.register(presenter);
        BusHelper.register(mPagerAdapter);
        // Si no esta activado el gps salta modal
        if (!gpsTracker.canGetLocation()) {
            // Shows the location settings prompt on every resume while gpsTracker reports it
            // cannot get a location.
            gpsTracker.showSettingsAlert(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if(extras != null) {
            // getInt returns 0 when the key is missing, so an intent with extras but no tab index
            // scrolls to the first page.
            mPager.setCurrentItem(extras.getInt(INTENT_EXTRA_TAB_INDEX), true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusHelper.unregister(this);
        BusHelper.unregister(presenter);
        BusHelper.unregister(mPagerAdapter);
    }

    @Override
    protected boolean isFirstLevel() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.dispose();
    }

    // -------------------------------
    // --- Refresco listas quests ----
    // -------------------------------

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // Posted to the UI thread because SwipeRefreshLayout must be changed there; on the UI
        // thread already, runOnUiThread runs it at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        });
    }

    private void setRefreshing(boolean refreshing) {
        for(int i = 0; i < mPagerAdapter.getCount(); i++) {
            // getItem returns the adapter's cached fragment for each of the three positions,
            // building it if needed, so a page without a view is still reached and its null checks
            // skip it. A page that does not implement IRefresh makes this cast throw.
            IRefresh iRefresh = (IRefresh) ((QuestsPagerAdapter)mPagerAdapter).getItem(i);
            iRefresh.setRefreshing(refreshing);
        }
    }

    @Override
    public void displayError(ErrorManager.Error error) {
        super.displayError(error);
        setRefreshing(false);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        ButterKnife.inject(this);
        mPagerAdapter = new QuestsPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        // Restoring before setAdapter refills the adapter's fragment cache, so getItem hands back
        // the restored fragments instead of building new ones.
        if(pagerState != null) {
            // restaurar estado pager
            mPagerAdapter.restoreState(pagerState, QuestsPagerAdapter.class.getClassLoader());
        }
        mPager.setAdapter(mPagerAdapter);
        // With a limit equal to the page count, off-screen pages keep their fragments and views
        // instead of being torn down.
        mPager.setOffscreenPageLimit(QuestsPagerAdapter.NUM_PAGES);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        presenter.needQuests();

    }

    @Subscribe
    public void onEventOpenQuest(OpenQuestEvent event) {
        // A null event is ignored; otherwise the quest id goes in as an extra and the detail
        // screen slides in from the right.
        if(event != null) {
            Intent i = new Intent(this, QuestDetailActivity.class);
            i.putExtra(QuestDetailActivity.INTENT_EXTRA_QUEST_ID, event.getQuestId());
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(INTENT_INSTANCE_STATE_PAGER_STATE, mPagerAdapter.saveState());
    }

    @Override
    public void onRefresh() {
        // Every page's spinner starts, whichever page was pulled, and stays on until
        // dismissLoading or displayError.
        setRefreshing(true);
        presenter.needQuests();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so leaving the update screen in any way closes this
        // activity.
        if(INTENT_CODE_RESULT_UPDATE_VERSION == requestCode) {
            finish();
        }
    }

    // --------------------------------------------------
    // ----- Interfaz para refrescar las quest lists ----
    // --------------------------------------------------

    public interface IRefresh {

        /**
         * Implemented by the list fragments so this activity can switch their spinners without
         * knowing which page type each is.
         */
        void setRefreshing(boolean refresh);
    }
}
