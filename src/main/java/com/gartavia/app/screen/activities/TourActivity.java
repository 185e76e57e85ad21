/*
 * Runs the onboarding tour. onCreate asks the presenter whether a user is already logged in. If
 * one is, it opens QuestsPagerActivity and finishes; otherwise initLayout fills the pager with one
 * page per tour_content string and loads a looping bundled video. onResume starts the video and
 * schedules the pager's auto-advance on mHandler, and onPause stops both. The register and login
 * buttons each open LoginActivity.
 */
package com.gartavia.app.screen.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.customViews.ParallaxViewPager;
import com.gartavia.app.helper.AnalyticsTracker;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.TourPresenter;
import com.gartavia.app.presenter.interfaces.ITourPresenter;
import com.gartavia.app.screen.adapters.TourPagerAdapter;
import com.gartavia.app.screen.interfaces.ITourScreen;
import com.gartavia.app.screen.quest.QuestsPagerActivity;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;

public class TourActivity extends FragmentActivity implements ITourScreen {

    private static final String TAG = TourActivity.class.getSimpleName();
    /**
     * Auto-advance delays in milliseconds, indexed by the page just selected. Landing on page 2
     * schedules the next move 5400 ms later, and the first move after each resume waits DELAYS[0],
     * which is 5700 ms.
     */
    private static final long[] DELAYS = { 5700, 5100, 5400, 4600, 4500, 4800};

    @InjectView(R.id.pvp_tour) ParallaxViewPager tourViewPager;
    ITourPresenter tourPresenter;
    @InjectView(R.id.vvTour) VideoView vvTour;
    private String[] tourContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackActivity(getLocalClassName());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tour);
        initKochavaTracking();
        mHandler = new Handler();
        initPresenter();
        // Logged-in users skip the tour, and finish() removes this screen so Back does not return
        // to it.
        if (tourPresenter.userAlreadyLogged()) {
            startActivity(new Intent(this,QuestsPagerActivity.class));
            finish();
        } else {
            initLayout();
        }
    }

    protected static Feature mTracker;
    /**
     * Creates the static tracker with debug and error logging turned off, passing the app id in
     * the datamap.
     */
    private void initKochavaTracking() {
        Feature.enableDebug(false);
        Feature.setErrorDebug(false);
        HashMap<String, Object> datamap = new HashMap<String, Object>();
        datamap.put("kochava_app_id", "KOCHAVA_APP_ID");
        mTracker = new Feature(getApplicationContext(), datamap);
    }

    protected void initLayout() {
        // Views are bound here rather than in onCreate, so tourViewPager and vvTour stay null on
        // the logged-in branch.
        ButterKnife.inject(this);

        // The same array sets the pager's page count and the wrap-around point in the advance
        // runnable.
        tourContent = getResources().getStringArray(R.array.tour_content);

        final TourPagerAdapter tourPagerAdapter = new TourPagerAdapter(getSupportFragmentManager(), tourContent);
        tourViewPager.setAdapter(tourPagerAdapter);

        Uri mUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tour_video);
        vvTour.setVideoURI(mUri);
        vvTour.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Crashlytics.log(Log.DEBUG, TAG, "[TourActivity - onPrepared] - (line 86): prepared");
                // Looping is set once the player is prepared, so the video restarts by itself when
                // it ends.
                mp.setLooping(true);
            }
        });
    }

    private Runnable mRunnable;
    private Handler mHandler;
    /**
     * Moves the pager one page forward with smooth scrolling and wraps the last page back to 0, so
     * with 3 pages the order is 0, 1, 2, 0. Each page selection, whether from this runnable or
     * from a swipe, removes the pending run and reposts it with that page's delay. This keeps only
     * one advance waiting at a time.
     */
    private void schedulePagerTransitions(){

        mRunnable = new Runnable() {
            @Override
            public void run() {
                int nextPage;
                int currentPage = tourViewPager.getCurrentItem();
                if (currentPage == tourContent.length - 1) {
                    nextPage = 0;
                    tourViewPager.setCurrentItem(nextPage, true);
                } else {
                    nextPage = currentPage + 1;
                    tourViewPager.setCurrentItem(nextPage, true);
                }
            }
        };
        mHandler.postDelayed(mRunnable, DELAYS[0]);

        tourViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, DELAYS[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopPlayback in onPause; the advance schedule is likewise rebuilt on each
        // resume after onPause removed it.
        vvTour.start();
        Crashlytics.log(Log.DEBUG, TAG, "[TourActivity - initLayout] - (line 83): video play");
        schedulePagerTransitions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vvTour.stopPlayback();
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    protected void initPresenter() {
        tourPresenter = new TourPresenter(this,this, GartaViaApiModule.getService());
    }

    @Override
    protected void onDestroy() {
        // initPresenter runs on every creation, so a presenter exists to dispose on both the tour
        // and logged-in paths.
        tourPresenter.dispose();
        super.onDestroy();
    }

    @OnClick(R.id.b_register) public void onClickRegister () {
        AnalyticsTracker.trackClickRegisterButton();
        goLogin();
    }

    @OnClick(R.id.b_login) public void onClickLogin () {
        AnalyticsTracker.trackClickLoginButton();
        goLogin();
    }

    /**
     * Pushes LoginActivity with a right-to-left slide; the tour stays on the back stack, unlike
     * the logged-in path in onCreate.
     */
    public void goLogin() {
        final Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
