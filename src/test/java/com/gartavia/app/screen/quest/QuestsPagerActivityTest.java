/*
 * Drives the quest list screen under Robolectric against the stub server that TestSupport
 * provides. Each test logs in, sets the device's last GPS fix, opens the list the way the app's
 * start does, and then waits on the rows of the three tab pages. The helpers reach into the
 * pager's fragments to read row titles and to fire a pull to refresh directly. They also send join
 * and answer requests through the app's own API service, so the server's state changes between two
 * loads. QuestsPresenter keeps a static isUpdating flag that outlives any one activity, and
 * openAndLeave waits for it to clear.
 */
package com.gartavia.app.screen.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.AuthCredentials;
import com.gartavia.app.model.Quest;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.implementations.QuestsPresenter;
import com.gartavia.app.screen.activities.TourActivity;
import com.gartavia.app.screen.activities.UpdateVersionActivity;
import com.gartavia.server.GartaViaServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

/** The quest list screen a logged-in start reaches: its three tabs, pull to refresh, rows, version check, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QuestsPagerActivityTest {

    /**
     * Tab positions in the order the pager adapter builds them.
     * eachPageIsKeptAtItsOwnPositionWhicheverIsAskedFirst checks that HISTORY is a
     * QuestListHistoryFragment and NEARBY is a QuestListAvailableNowFragment.
     */
    private static final int NEARBY = 0, IN_PROGRESS = 1, HISTORY = 2;

    /**
     * Handle on the stub server, which tests use to edit quests, expire tokens or reload the data
     * file before the list loads.
     */
    private GartaViaServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // start() depends on this stored login: with credentials present, TourActivity finishes
        // during onCreate and starts the list.
        TestSupport.logIn("ana@example.com", "ana12345");
        // Next to the mall: the mall 27 m, Sol 4.22 km, the survey 4.24 km away.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.4530);
        here.setLongitude(-3.6880);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The list reads this last known fix to sort Nearby by distance. The distances above give
        // the order Mall checkout, Shop window at Sol, Shopping survey that the tests assert.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The app's start for a logged-in user: TourActivity forwards to the quest list. */
    private static QuestsPagerActivity start() {
        // create() is enough because TourActivity decides and finishes in onCreate. The list is
        // then built from the intent TourActivity started, so it gets whatever extras that intent
        // carries.
        TourActivity tour = Robolectric.buildActivity(TourActivity.class).create().get();
        assertTrue(tour.isFinishing());
        Intent next = shadowOf(tour).getNextStartedActivity();
        // setup() runs the lifecycle through resume and makes the activity visible, so the pager's
        // fragments attach and their lists lay out rows.
        return Robolectric.buildActivity(QuestsPagerActivity.class, next).setup().get();
    }

    private static QuestsListFragment page(QuestsPagerActivity activity, int tab) {
        // getItem returns the fragment the adapter keeps for that position, not a fresh one
        // (assertSame in the pager test shows this), so the lists read here are the live ones.
        return (QuestsListFragment) ((QuestsPagerAdapter) activity.mPager.getAdapter()).getItem(tab);
    }

    /** The quest titles a tab shows, top to bottom. */
    private static List<String> titles(QuestsPagerActivity activity, int tab) {
        ListView list = page(activity, tab).list;
        List<String> titles = new ArrayList<>();
        // A hidden list gives no titles, so a tab showing its empty text reads as empty. Only
        // laid-out children are counted, and the class's h1000dp qualifier keeps the screen tall
        // enough for every row.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_card_main_text)).getText().toString());
        }
        return titles;
    }

    /** What the swipe layout calls when a pull ends (its spinner animation does not end under Robolectric). */
    private static void pull(QuestsPagerActivity activity, int tab) {
        SwipeRefreshLayout swipe = page(activity, tab).swipeLayout;
        // mListener is the layout's private listener. Calling onRefresh starts the same reload a
        // finished pull does, and the assert confirms the page switched its spinner on; the tests
        // later expect it off once the answer lands.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(swipe.isRefreshing());
    }

    /** Opens the list and leaves it before the answers to its requests arrive. */
    private static void openAndLeave() throws Exception {
        // The whole lifecycle runs down to destroy in one chain, so the presenter's requests are
        // still in flight when the activity is gone.
        Robolectric.buildActivity(QuestsPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestsPagerActivity.class))
                .create().start().postCreate(null).resume().pause().stop().destroy();
        // isUpdating is static on QuestsPresenter, so it outlives the destroyed activity. Waiting
        // for it to clear means the late answer or error has been handled before the next step.
        TestSupport.waitUntil(() -> !ReflectionHelpers.<Boolean>getStaticField(QuestsPresenter.class, "isUpdating"));
    }

    /** Joins or answers a quest for the logged-in user through the app's service (what the detail and task screens send). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void call(BiConsumer<GartaViaApiService, Callback> call) throws Exception {
        // A one-element array lets the anonymous callback hand its outcome to the polling lambda:
        // a Response on success, the RetrofitError on failure.
        final Object[] done = new Object[1];
        call.accept(GartaViaApiModule.getService(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                done[0] = response;
            }

            @Override
            public void failure(RetrofitError error) {
                done[0] = error;
            }
        });
        TestSupport.waitUntil(() -> done[0] != null);
        // When the request failed, the assertion message is the error's text, so a refusal shows
        // why the call broke.
        assertTrue(String.valueOf(done[0]), done[0] instanceof Response);
    }

    /**
     * The tests pass two actions. "reserveSlot" moves a quest from Nearby to In progress, and
     * "startQuest" starts it; both are traced in the first test.
     */
    private static void join(String questId, String action) throws Exception {
        Map<String, String> body = new HashMap<>();
        body.put("questId", questId);
        body.put("action", action);
        call((service, callback) -> service.joinQuest(body, callback));
    }

    @Test
    public void tabsShowTheServersQuestsNearestFirstAndAPullRefreshesThem() throws Exception {
        QuestsPagerActivity activity = start();
        // The first load fills Nearby with all three quests, nearest first, and leaves In progress
        // empty.
        TestSupport.waitUntil(() -> titles(activity, NEARBY).size() == 3);
        assertEquals(Arrays.asList("Mall checkout", "Shop window at Sol", "Shopping survey"), titles(activity, NEARBY));
        assertEquals(Arrays.asList(), titles(activity, IN_PROGRESS));
        // An empty tab shows its empty-state text in place of rows.
        assertTrue(TestSupport.texts(page(activity, IN_PROGRESS).getView()).contains("no quests in progress"));
        assertEquals("Ana Demo", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());

        // The slot is reserved on the server, not in the app, so only the pull can reveal it.
        // After the pull, Sol leaves Nearby and becomes the single In progress row.
        join("q-cash-sol", "reserveSlot");
        pull(activity, NEARBY);
        TestSupport.waitUntil(() -> titles(activity, IN_PROGRESS).size() == 1);
        assertEquals(Arrays.asList("Mall checkout", "Shopping survey"), titles(activity, NEARBY));
        // The spinner is switched off once the refreshed quests are shown.
        assertFalse(page(activity, NEARBY).swipeLayout.isRefreshing());

        join("q-cash-mall", "startQuest");
        // A pull from In progress reloads Nearby too. Starting the mall quest moves it across, and
        // In progress lists Mall checkout above Sol, nearest first.
        pull(activity, IN_PROGRESS);
        TestSupport.waitUntil(() -> titles(activity, IN_PROGRESS).size() == 2);
        assertEquals(Arrays.asList("Mall checkout", "Shop window at Sol"), titles(activity, IN_PROGRESS));
        assertEquals(Arrays.asList("Shopping survey"), titles(activity, NEARBY));
        // Refreshed quests are also stored in the local database, where a reserved quest counts as
        // in progress.
        assertTrue(ADAFrameworkHelper.getInstance(activity).getQuest("q-cash-sol").isInProgress());
    }

    @Test
    public void aPullShowsChangedQuestsWhenTheirCountStaysTheSame() throws Exception {
        QuestsPagerActivity activity = start();
        TestSupport.waitUntil(() -> titles(activity, NEARBY).size() == 3);
        // Only a title changes, so Nearby still has three rows. The wait passes only if the
        // refresh redraws rows whose count stays the same.
        server.quest("q-cash-sol").addProperty("title", "Sol window");
        pull(activity, NEARBY);
        TestSupport.waitUntil(() -> titles(activity, NEARBY).contains("Sol window"));
    }

    @Test
    public void eachPageIsKeptAtItsOwnPositionWhicheverIsAskedFirst() {
        // A fresh adapter on the same fragment manager. Asking for HISTORY before NEARBY still
        // gives each position its own fragment type, and a second request for HISTORY returns the
        // same instance.
        QuestsPagerAdapter adapter = new QuestsPagerAdapter(start().getSupportFragmentManager(), RuntimeEnvironment.getApplication());
        Fragment history = adapter.getItem(HISTORY);
        assertTrue(history instanceof QuestListHistoryFragment);
        assertTrue(adapter.getItem(NEARBY) instanceof QuestListAvailableNowFragment);
        assertSame(history, adapter.getItem(HISTORY));
    }

    @Test
    public void aQuestWhosePackageFilterFailsIsLeftOut() throws Exception {
        PackageInfo blocked = new PackageInfo();
        blocked.packageName = "com.example.blocked";
        // Installing this package makes the stub data's filter on the mall quest fail.
        // TestSupport.readInstalledPackages runs before start() so the list loads with the package
        // already present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(blocked);
        TestSupport.readInstalledPackages();

        QuestsPagerActivity activity = start();
        TestSupport.waitUntil(() -> titles(activity, NEARBY).size() == 2);
        assertEquals(Arrays.asList("Shop window at Sol", "Shopping survey"), titles(activity, NEARBY));
        // The filtered quest is kept out of the local database as well as off the screen.
        assertNull(ADAFrameworkHelper.getInstance(activity).getQuest("q-cash-mall"));
    }

    @Test
    public void historyTabShowsCompletedQuestsAndAReusedRowShowsItsNewQuest() throws Exception {
        // The survey is started and answered before the list opens, so the first load already sees
        // it completed.
        join("q-credit-survey", "startQuest");
        Map<String, Object> parts = new HashMap<>();
        // One object per task in the survey's task order, keyed by task type.
        parts.put("answers", new TypedString("[{\"text\":\"Online\"},{\"htmlContainer\":\"1\"},{\"rating\":4},{\"radio\":\"Weekly\"}]"));
        call((service, callback) -> service.sendAnswers("q-credit-survey", parts, null, callback));

        QuestsPagerActivity activity = start();
        // Both tabs are awaited: the completed survey moves to History, and Nearby keeps only the
        // two cash quests.
        TestSupport.waitUntil(() -> titles(activity, HISTORY).size() == 1 && titles(activity, NEARBY).size() == 2);
        assertEquals(Arrays.asList("Shopping survey"), titles(activity, HISTORY));
        assertEquals(Arrays.asList("Mall checkout", "Shop window at Sol"), titles(activity, NEARBY));
        List<Quest> stored = ADAFrameworkHelper.getInstance(activity).getHistoryQuests();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).isCompleted());

        // The survey's row (credit, digital, completed) hides slots, map icon and time; the list reuses it for Sol.
        ListView nearby = page(activity, NEARBY).list;
        View row = page(activity, HISTORY).list.getChildAt(0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_card_time_text).getVisibility());

        // The history row is passed as convertView to bind Nearby's second item (Sol). The binding
        // must make visible again the views hidden for the completed survey, or a reused row keeps
        // them hidden.
        nearby.getAdapter().getView(1, row, nearby);

        assertEquals("Shop window at Sol", ((TextView) row.findViewById(R.id.tv_card_main_text)).getText().toString());
        for (int id : new int[]{R.id.pb_slot, R.id.tv_quest_slots, R.id.textViewSlotsAvailables, R.id.iv_card_place,
                R.id.tv_card_time_text}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tappingARowOpensItsDetail() throws Exception {
        QuestsPagerActivity activity = start();
        TestSupport.waitUntil(() -> titles(activity, NEARBY).size() == 3);
        // Child 1 is the second nearest row, Sol.
        page(activity, NEARBY).list.getChildAt(1).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped quest's id.
        assertEquals("q-cash-sol", detail.getStringExtra(QuestDetailActivity.INTENT_EXTRA_QUEST_ID));
    }

    @Test
    public void aVersionBelowTheMinimumOpensTheUpdateScreen() throws Exception {
        // Sets minVersion to 62, which this test treats as above the installed app's version.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json"))))
                .getAsJsonObject();
        data.addProperty("minVersion", 62);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        // Reloads the server from the edited copy of the data, then logs in again against the
        // reset server.
        server.reset(file.getPath());
        TestSupport.logIn("ana@example.com", "ana12345");

        QuestsPagerActivity activity = start();
        // The update screen is started for a result, and the next wait shows the quests still load
        // behind it.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult update = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UpdateVersionActivity.class.getName(), update.intent.getComponent().getClassName());
        TestSupport.waitUntil(() -> titles(activity, NEARBY).size() == 3);

        UpdateVersionActivity screen = Robolectric.buildActivity(UpdateVersionActivity.class, update.intent).setup().get();
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("Please update"));
        // The update button opens the market page for the app's own package and closes the update
        // screen.
        screen.findViewById(R.id.b_update_version).performClick();
        assertEquals("market://details?id=com.gartavia.app",
                shadowOf(screen).getNextStartedActivity().getData().toString());
        assertTrue(screen.isFinishing());
        // A cancelled update result makes the list finish as well, so an outdated app cannot stay
        // on the list.
        shadowOf(activity).receiveResult(update.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aListLeftBeforeItsQuestsOrItsErrorArriveLetsTheNextOneLoad() throws Exception {
        // The first visit leaves while valid requests are still pending.
        openAndLeave();
        // The second visit leaves while requests that must fail are still pending: the access
        // token is expired and the refresh token is replaced by one the server rejects.
        server.expire(SharedPreferencesManager.getAccessToken());
        AuthCredentials revoked = SharedPreferencesManager.getAuthCredentials();
        revoked.setRefreshToken("revoked");
        SharedPreferencesManager.putAuthCredentials(revoked);
        openAndLeave();

        // After a fresh login a new list must still load all three quests. Neither the late answer
        // nor the late error may leave it blocked.
        TestSupport.logIn("ana@example.com", "ana12345");
        QuestsPagerActivity activity = start();
        TestSupport.waitUntil(() -> titles(activity, NEARBY).size() == 3);
    }

    @Test
    public void aFailedQuestRequestShowsTheErrorAndALaterPullLoads() throws Exception {
        // An expired access token with an unusable refresh token makes the quest request end in
        // the log-in-again error.
        server.expire(SharedPreferencesManager.getAccessToken());
        AuthCredentials revoked = SharedPreferencesManager.getAuthCredentials();
        revoked.setRefreshToken("revoked");
        SharedPreferencesManager.putAuthCredentials(revoked);

        QuestsPagerActivity activity = start();
        TestSupport.waitUntil(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains("Please log in again"));
        assertEquals(Arrays.asList(), titles(activity, NEARBY));
        // The failed request leaves the tab empty and switches the spinner off, so the user can
        // pull again.
        assertFalse(page(activity, NEARBY).swipeLayout.isRefreshing());

        TestSupport.logIn("ana@example.com", "ana12345");
        // After logging in again, a pull retries the request and loads the quests.
        pull(activity, NEARBY);
        TestSupport.waitUntil(() -> titles(activity, NEARBY).size() == 3);
    }
}
