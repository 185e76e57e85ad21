/*
 * Drives the profile screen the way a user reaches it. The test logs in, opens MyAccountActivity,
 * clicks its profile row and starts ProfilePagerActivity with the intent that click fired, then
 * waits until the seeded profile is rendered. Helpers find rows by id and reach the
 * FloatLabelEditText inside each row. They also tap rows into edit mode and answer list dialogs by
 * position, idling the main looper so that posted work runs. Each test checks both the screen text
 * and the profile and credits held by the server object, so a change to the wire keys or to how
 * answers are applied shows up here.
 */
package com.gartavia.app.screen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.customViews.FloatLabelEditText;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.AuthCredentials;
import com.gartavia.server.GartaViaServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The profile screen opened from the drawer: read pages, edit pages, Done and Cancel against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagerActivityTest {

    private static final String EMAIL = "ana@example.com";
    /**
     * Profile the server holds before each test. The read pages render its keys as labels, for
     * example marital_single as Single and travel_weekly as Every week. It has no numCars and no
     * ethnic key, so those rows show no value.
     */
    private static final String SEED = "{\"birthday\":\"1990-05-02T00:00:00.000Z\",\"gender\":\"female\","
            + "\"nativeLanguage\":\"lang_english\",\"maritalStatus\":\"marital_single\",\"numChildren\":2,"
            + "\"devices\":[\"device_tablet\"],\"hobbies\":[\"hobby_reading\"],\"travelFrequency\":\"travel_weekly\","
            + "\"otherLanguages\":[],\"netAndEntServices\":[]}";

    private GartaViaServer server;
    /**
     * Kept so that tests can pause, stop and destroy the screen opened in setUp and check what
     * happens to answers that arrive afterwards.
     */
    private ActivityController<ProfilePagerActivity> controller;
    private ProfilePagerActivity activity;

    /**
     * The wait for Single matters because the profile arrives asynchronously, and assertions on
     * the rows before it is shown would race the profile request.
     */
    @Before
    public void openFromDrawer() throws Exception {
        server = TestSupport.server();
        // Replaced before logging in, so the first profile fetch already returns SEED.
        server.user(EMAIL).profile = JsonParser.parseString(SEED).getAsJsonObject();
        TestSupport.logIn(EMAIL, "ana12345");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.tv_profile).performClick();
        // Built from the intent the click started, so the activity receives exactly the extras
        // MyAccountActivity passes.
        controller = Robolectric.buildActivity(ProfilePagerActivity.class, shadowOf(account).getNextStartedActivity()).setup();
        activity = controller.get();
        TestSupport.waitUntil(() -> shown().contains("Single"));
    }

    @Test
    public void readPagesShowTheServerProfile() {
        // Rows and expected texts pair up by index. The trailing spaces in the multi-choice rows
        // are part of the rendered text and must match exactly, and the cars row shows its label
        // because numCars is absent.
        int[] rows = {R.id.v_age, R.id.v_gender, R.id.v_native_language, R.id.v_marital_status,
                R.id.v_number_children, R.id.v_number_cars, R.id.v_devices_own, R.id.v_hobbies, R.id.v_travel_frequency};
        String[] texts = {"1990-05-02", "Female", "English", "Single", "2", "Number of cars", "Tablet ", "Reading ",
                "Every week"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(texts[i], ((TextView) row(rows[i]).findViewById(R.id.tv_text)).getText().toString());
        }
        // The ok icon is shown on a row with a value (gender is seeded) and gone on a row without
        // one (SEED has no ethnic key).
        assertEquals(View.VISIBLE, row(R.id.v_gender).findViewById(R.id.iv_icon_ok).getVisibility());
        assertEquals(View.GONE, row(R.id.v_ethnic).findViewById(R.id.iv_icon_ok).getVisibility());
        // No custom action bar shown means read mode; see editing().
        assertFalse(editing());
    }

    @Test
    public void doneStoresTheEditedPagesAndShowsTheShurikensEarned() throws Exception {
        // The baseline is taken first so that the reward is checked as a difference rather than as
        // an absolute balance.
        int credits = server.user(EMAIL).credits;
        // The pager is moved to the page that holds each row before that row is edited: page 2 for
        // cars, then page 1 for marital status.
        pager().setCurrentItem(2);
        edit(R.id.v_number_cars);
        EditText cars = editText(R.id.v_number_cars);
        // edit() idled for 500 ms, which is past the 400 ms delay after which the tapped row's
        // field takes focus.
        assertTrue(cars.isFocused());
        cars.setText("3");
        pager().setCurrentItem(1);
        editText(R.id.v_marital_status).performClick();
        // Item 2 of the marital list is Married, as the next assertion confirms on screen.
        choose(2);
        assertTrue(shown().contains("Married"));

        // Done sends the profile. The screen leaves edit mode only after the server answers, and
        // only then is the earned message with 10 awaited.
        actionBarButton(R.id.tv_done).performClick();
        TestSupport.waitUntil(() -> !editing());
        assertTrue(shownWithin(activity.getString(R.string.shurikens_earned_message, 10)));
        JsonObject stored = server.user(EMAIL).profile;
        assertEquals("marital_married", stored.get("maritalStatus").getAsString());
        // Fields the user did not touch, such as gender and devices, are sent back as they were
        // seeded.
        assertEquals(3, stored.get("numCars").getAsInt());
        assertEquals("female", stored.get("gender").getAsString());
        assertEquals("[\"device_tablet\"]", stored.get("devices").toString());
        // The server adds the same 10 credits that the message announces.
        assertEquals(credits + 10, server.user(EMAIL).credits);
        assertTrue(shown().contains("Married"));
    }

    @Test
    public void pickersStoreKeysAndTheDateAndAnUnpaidSaveShowsNoMessage() throws Exception {
        // Tapping the age row opens a DatePickerDialog rather than a list dialog, so choose() is
        // not used here.
        edit(R.id.v_age);
        // Cancelled once, then the date is picked in the dialog opened again.
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the cancel and dismiss run before the field is clicked again, so
        // getLatestDialog then returns the newly opened picker.
        shadowOf(Looper.getMainLooper()).idle();
        editText(R.id.v_age).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 is December and the stored value becomes
        // 1985-12-31.
        date.updateDate(1985, 11, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pager().setCurrentItem(2);
        editText(R.id.v_devices_own).performClick();
        // The seeded tablet is ticked at position 2. Tapping 1 ticks laptop and tapping 2 unticks
        // tablet, which leaves only device_laptop.
        choose(1, 2);

        actionBarButton(R.id.tv_done).performClick();
        TestSupport.waitUntil(() -> !editing());
        JsonObject stored = server.user(EMAIL).profile;
        // Stored as midnight UTC with milliseconds, the same shape as the birthday in SEED.
        assertEquals("1985-12-31T00:00:00.000Z", stored.get("birthday").getAsString());
        assertEquals("[\"device_laptop\"]", stored.get("devices").toString());
        String shown = shown();
        assertTrue(shown, shown.contains("1985-12-31") && shown.contains("Laptop") && !shown.contains("Tablet"));
        // This save earns nothing, and a reward of 0 must produce no message. The check still
        // waits up to 1.5 s, so a late crouton would be caught.
        assertFalse(shownWithin(activity.getString(R.string.shurikens_earned_message, 0)));
    }

    @Test
    public void itemsTickedBeforeTheProfileArrivesAndABirthdayWithoutDashesKeepTheEditPagesUp() throws Exception {
        // The screen from setUp is closed first, so the one built below is the only screen
        // receiving the profile.
        controller.pause().stop().destroy();
        // A birthday without dashes, which the age field must still show as raw text.
        server.user(EMAIL).profile.addProperty("birthday", "02/05/1990");
        // While the server is held, the screen opens again and the user ticks items before the profile arrives.
        synchronized (server) {
            // Built with no intent extras, unlike the drawer path in setUp.
            activity = Robolectric.buildActivity(ProfilePagerActivity.class).setup().get();
            edit(R.id.v_hobbies);
            choose(1);
            editText(R.id.v_net_and_ent_services).performClick();
            choose(1);
            editText(R.id.v_other_languages).performClick();
            choose(1);
        }
        // This passes only once the profile has been applied over the items ticked earlier, with
        // the age field still in edit mode showing the raw birthday.
        TestSupport.waitUntil(() -> editText(R.id.v_age).getText().toString().equals("02/05/1990"));
    }

    @Test
    public void cancelLeavesTheServerProfileAsItWas() throws Exception {
        // Baseline for checking that Cancel earns nothing.
        int credits = server.user(EMAIL).credits;
        edit(R.id.v_marital_status);
        choose(2);

        // Cancel gives nothing to wait on, so the test sleeps briefly and drains the looper to let
        // any stray request reach the server before the server is checked.
        actionBarButton(R.id.tv_cancel).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Compared as whole JSON trees, so any added, removed or changed key fails the test.
        assertEquals(JsonParser.parseString(SEED), server.user(EMAIL).profile);
        assertEquals(credits, server.user(EMAIL).credits);
        assertFalse(editing());
        // The read rows fall back to the server values, so Married is discarded on screen as well.
        assertTrue(shown().contains("Single") && !shown().contains("Married"));
    }

    @Test
    public void aFailedSaveShowsTheErrorAndStaysInEditMode() throws Exception {
        // The profile was already fetched in setUp with good tokens, so only the save request
        // below is refused.
        revokeCredentials();
        edit(R.id.v_marital_status);
        choose(2);

        actionBarButton(R.id.tv_done).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal surfaces as a toast, and the screen stays in edit mode so the user's choice
        // is kept.
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
        assertTrue(editing());
        assertEquals(JsonParser.parseString(SEED), server.user(EMAIL).profile);
    }

    @Test
    public void aSaveThatIsAnsweredAfterTheScreenClosedIsDropped() throws Exception {
        edit(R.id.v_marital_status);
        choose(2);
        actionBarButton(R.id.tv_done).performClick();
        // The screen is destroyed while the save request is still in flight.
        controller.pause().stop().destroy();

        // Waits until the server has applied the save, which proves the request was sent before
        // the screen closed.
        TestSupport.waitUntil(() -> server.user(EMAIL).profile.get("maritalStatus").getAsString().equals("marital_married"));
        // The answer reaches the presenter of the closed screen.
        Thread.sleep(300);
        // The test passes as long as delivering the answer to the destroyed screen throws nothing
        // while the looper drains.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failuresThatArriveAfterTheScreensClosedAreDropped() throws Exception {
        revokeCredentials();
        edit(R.id.v_marital_status);
        choose(2);
        actionBarButton(R.id.tv_done).performClick();
        controller.pause().stop().destroy();
        // The profile opened again, and left before its profile request fails too.
        Robolectric.buildActivity(ProfilePagerActivity.class).create().start().postCreate(null).resume().pause().stop().destroy();

        // Two failure logs are expected: one from the first screen's save and one from the second
        // screen's profile request, each reaching a presenter whose screen is already gone.
        TestSupport.waitUntil(() -> ShadowLog.getLogsForTag("ProfilePresenter").stream()
                .filter(log -> log.msg.startsWith("[ProfilePresenter - failure]")).count() == 2);
    }

    /** The stored tokens are ones the server refuses, so every request fails. */
    private static void revokeCredentials() {
        AuthCredentials revoked = new AuthCredentials();
        revoked.setAccessToken("revoked");
        revoked.setRefreshToken("revoked");
        SharedPreferencesManager.putAuthCredentials(revoked);
    }

    private String shown() {
        // All text under the window as one string; the tests search it with contains.
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    /** Whether the text is shown within 1.5 s (a crouton appears after its layout pass). */
    private boolean shownWithin(String text) {
        // Advances up to 15 steps of 100 ms of looper time and stops as soon as the text appears.
        for (int i = 0; i < 15 && !shown().contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shown().contains(text);
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    private View row(int id) {
        return activity.findViewById(id);
    }

    private EditText editText(int rowId) {
        // Each row wraps a FloatLabelEditText under et_text, and the inner EditText is the view
        // that takes focus and receives clicks.
        return ((FloatLabelEditText) row(rowId).findViewById(R.id.et_text)).getEditText();
    }

    private View actionBarButton(int id) {
        // Only the custom action bar view carries Done and Cancel.
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    private boolean editing() {
        View bar = activity.getSupportActionBar().getCustomView();
        // A null custom view and a hidden one both count as read mode.
        return bar != null && bar.isShown();
    }

    /** Taps a read row: edit mode, and after 400 ms the row's field is focused and clicked (a picker opens). */
    private void edit(int rowId) {
        row(rowId).performClick();
        // 500 ms exceeds the 400 ms delay, so the picker is already open when edit() returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** In the open list dialog, taps the items at the given positions and confirms. */
    private void choose(int... items) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idles first so the dialog's list is populated before its items are clicked by position.
        shadowOf(Looper.getMainLooper()).idle();
        for (int item : items) {
            shadowOf(dialog).clickOnItem(item);
        }
        // Positive confirms the ticked items, and the following idle lets the row update with
        // them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
