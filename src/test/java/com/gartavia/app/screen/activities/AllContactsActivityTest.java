package com.gartavia.app.screen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.screen.adapters.AllContactsPagerAdapter;
import com.gartavia.app.services.UpdateContactsIntentService;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The contacts screen opened from the drawer, with a phone book standing in for the device's contacts. */
@RunWith(RobolectricTestRunner.class)
public class AllContactsActivityTest {

    /** The phone book: rows of display name, email and photo URI, whatever the query asks. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Robolectric creates the provider itself, so the rows live in a static list that tests
         * fill and setUp clears.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the requested projection and rows are added by position, so a
            // query must ask for exactly three columns in name, email, photo order, or addRow
            // throws. Selection, arguments and order are ignored, so every query returns every
            // row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Pager positions of the three tabs.
     */
    private static final int CONTACTS = 0, FOLLOWERS = 1, FRIENDS = 2;

    private GartaViaServer server;
    private Application app;
    private ActivityController<AllContactsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.logIn("ana@example.com", "ana12345");
        app = RuntimeEnvironment.getApplication();
        // The rows are static, so they are emptied before each test.
        PhoneBook.rows.clear();
        // An update another test's screen started but never ran would keep this one from starting.
        Field active = UpdateContactsIntentService.class.getDeclaredField("active");
        active.setAccessible(true);
        active.set(null, false);
        // Registered under ContactsContract.AUTHORITY, so the app's contact queries reach
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    private static void phoneBook(String... nameAndEmail) {
        for (int i = 0; i < nameAndEmail.length; i += 2) {
            // Arguments are read as name and email pairs, so an odd count throws
            // ArrayIndexOutOfBoundsException; the photo column is always null.
            PhoneBook.rows.add(new String[]{nameAndEmail[i], nameAndEmail[i + 1], null});
        }
    }

    /** The user taps Contacts in the drawer of a drawer screen. */
    private AllContactsActivity open() {
        // Robolectric records the activity the drawer click starts instead of launching it, and
        // that recorded intent builds the contacts screen, so it gets the extras the app sends.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_contacts).performClick();
        controller = Robolectric.buildActivity(AllContactsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** Runs the update the screen started, as the device would, and waits until its broadcast is handled. */
    private void runUpdate(AllContactsActivity screen) throws Exception {
        // Started services are only recorded, so the test waits until the screen's start is queued
        // and then takes it.
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // handleIntent runs the service's work on this thread, so the phone book query and the
        // server calls happen here.
        Robolectric.buildIntentService(UpdateContactsIntentService.class, intent).create().handleIntent();
        // Done once the service is no longer active and the screen has hidden its loading view;
        // the final idle lets the remaining main-thread work, such as list refreshes, finish.
        TestSupport.waitUntil(() -> !UpdateContactsIntentService.isActive()
                && screen.findViewById(R.id.v_loading).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the page and gives its view. */
    private static View page(AllContactsActivity screen, int position) throws Exception {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        // A condition that is true at once just idles the main looper a single time, so the page
        // switch is handled before its view is read.
        TestSupport.waitUntil(() -> true);
        return ((AllContactsPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String rows(View page) {
        return TestSupport.texts(page.findViewById(R.id.lv_contacts));
    }

    private static SearchView search(AllContactsActivity screen) {
        // Clicking the menu item expands its action view, which is then found by type in the
        // window's view tree.
        screen.findViewById(R.id.action_search).performClick();
        return find(screen.getWindow().getDecorView(), SearchView.class);
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Depth first, returning the first match in child order, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int count(View page) {
        // Counts adapter entries, including rows not laid out, unlike texts.
        return ((ListView) page.findViewById(R.id.lv_contacts)).getAdapter().getCount();
    }

    @Test
    public void refreshStoresPhoneContactsAndShowsFriendsFollowersAndTheRestInTheirTabs() throws Exception {
        phoneBook("Bea B.", "bea@example.com", "Carl C.", "carl@example.com", "Dora", "dora@mail.example");
        AllContactsActivity screen = open();
        runUpdate(screen);

        // Every phone email is uploaded to the server, whatever status it then gets.
        assertEquals(new HashSet<>(Arrays.asList("bea@example.com", "carl@example.com", "dora@mail.example")),
                server.user("ana@example.com").contacts);
        // Each row reads "name: email", and only rows on the contacts tab carry an Invite button,
        // which adds its own line.
        assertEquals("Dora: dora@mail.example\nInvite\n", rows(page(screen, CONTACTS)));
        assertEquals("Carl C.: carl@example.com\n", rows(page(screen, FOLLOWERS)));
        assertEquals("Bea B.: bea@example.com\n", rows(page(screen, FRIENDS)));

        // A new phone contact and the menu's refresh: stored and shown; the screen takes the broadcast.
        phoneBook("Eve", "eve@mail.example");
        // The menu item is fired directly; the loading view must show before the update is run.
        shadowOf(screen).getOptionsMenu().performIdentifierAction(R.id.action_udpate_contact, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_loading).getVisibility());
        runUpdate(screen);
        assertEquals("Dora: dora@mail.example\nInvite\nEve: eve@mail.example\nInvite\n", rows(page(screen, CONTACTS)));
        ADAFrameworkHelper store = ADAFrameworkHelper.getInstance(app);
        // Two contacts: the phone entries that are neither friend nor follower.
        assertEquals(2, store.getContacts().size());
        assertEquals("carl@example.com", store.getFollowers().get(0).getEmail());
        assertEquals("bea@example.com", store.getFriends().get(0).getEmail());
        // While the screen is shown it takes the broadcast, so no notification is posted.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void updateEndingWhileTheScreenIsNotShownNotifies() throws Exception {
        phoneBook("Bea B.", "bea@example.com");
        AllContactsActivity screen = open();
        // Paused before the update runs, so the screen is not showing when the update ends, and a
        // notification is expected instead.
        controller.pause();
        runUpdate(screen);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.ninjas_updated),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void searchNarrowsEachTabByNameOrEmailCaseInsensitively() throws Exception {
        phoneBook("Bea B.", "bea@example.com", "Carl C.", "carl@example.com",
                "Dora", "dora@mail.example", "Eve", "eve@other.example");
        AllContactsActivity screen = open();
        runUpdate(screen);
        SearchView searchView = search(screen);

        View contacts = page(screen, CONTACTS);
        // Filtering settles asynchronously, so each query change waits for the count or the text
        // rather than asserting at once.
        searchView.setQuery("dORA", false);
        TestSupport.waitUntil(() -> count(contacts) == 1);
        assertEquals("Dora: dora@mail.example\nInvite\n", rows(contacts));
        // Matches on the email domain, ignoring case.
        searchView.setQuery("OTHER.example", false);
        TestSupport.waitUntil(() -> rows(contacts).startsWith("Eve"));
        // An empty query brings back both contact rows.
        searchView.setQuery("", false);
        TestSupport.waitUntil(() -> count(contacts) == 2);

        View followers = page(screen, FOLLOWERS);
        searchView.setQuery("bea", false);
        TestSupport.waitUntil(() -> count(followers) == 0);
        // No follower matches, so the empty view is shown.
        assertTrue(followers.findViewById(R.id.fl_empty).isShown());

        View friends = page(screen, FRIENDS);
        // The query is matched as a plain substring of the name.
        searchView.setQuery("B.", false);
        TestSupport.waitUntil(() -> rows(friends).equals("Bea B.: bea@example.com\n"));
    }

    @Test
    public void invitingOneContactSendsItAndMarksItInvited() throws Exception {
        phoneBook("Dora", "dora@mail.example", "Eve", "eve@mail.example");
        AllContactsActivity screen = open();
        runUpdate(screen);
        ListView list = (ListView) page(screen, CONTACTS).findViewById(R.id.lv_contacts);

        // Child 1 is the second row; the click must disable only that row's button.
        View invite = list.getChildAt(1).findViewById(R.id.b_invite);
        invite.performClick();
        // The server records the invite asynchronously, so the test waits for it.
        TestSupport.waitUntil(() -> !server.user("ana@example.com").invited.isEmpty());

        assertEquals(new HashSet<>(Arrays.asList("eve@mail.example")), server.user("ana@example.com").invited);
        assertFalse(invite.isEnabled());
        assertTrue(list.getChildAt(0).findViewById(R.id.b_invite).isEnabled());
        // The store's invited count changes after the server answers, so it is waited for as well.
        TestSupport.waitUntil(() -> ADAFrameworkHelper.getInstance(app).getInvited() == 1);
    }

    @Test
    public void inviteAllSendsEveryNotInvitedContactAndKeepsInvalidOnesNotInvited() throws Exception {
        // Stored contacts are shown without asking the phone book; carl is a user, so the server refuses him.
        ADAFrameworkHelper store = ADAFrameworkHelper.getInstance(app);
        UserAccount dora = new UserAccount("Dora", "dora@mail.example", null);
        dora.setInvited(true);
        // Already invited, so invite-all leaves this contact out.
        store.addOrUpdateGartaViaUser(dora);
        store.addOrUpdateGartaViaUser(new UserAccount("Eve", "eve@mail.example", null));
        store.addOrUpdateGartaViaUser(new UserAccount("Carl", "carl@example.com", null));
        AllContactsActivity screen = open();
        // No update is run here; the tab lists the three stored contacts.
        TestSupport.waitUntil(() -> count(page(screen, CONTACTS)) == 3);

        page(screen, CONTACTS).findViewById(R.id.b_invite_all).performClick();
        // Invited reaches 2: the one invited before plus the one the server accepts, while the
        // refused one stays not invited.
        TestSupport.waitUntil(() -> store.getInvited() == 2);

        assertEquals(new HashSet<>(Arrays.asList("eve@mail.example")), server.user("ana@example.com").invited);
        assertEquals(1, store.getNotInvited());
        // Invite-all starts no update service.
        assertEquals(null, shadowOf(app).peekNextStartedService());
    }

    @Test
    public void emptyPhoneBookShowsTheEmptyStatesAndLeavesSharing() throws Exception {
        AllContactsActivity screen = open();
        runUpdate(screen);

        View contacts = page(screen, CONTACTS);
        assertEquals(0, count(contacts));
        // With no contacts, the invite-all button is hidden.
        assertFalse(contacts.findViewById(R.id.b_invite_all).isShown());
        assertEquals(app.getString(R.string.no_followers) + "\n", TestSupport.texts(page(screen, FOLLOWERS).findViewById(R.id.fl_empty)));
        assertEquals(app.getString(R.string.no_friends) + "\n", TestSupport.texts(page(screen, FRIENDS).findViewById(R.id.fl_empty)));
        // The update uploads an empty contact set.
        assertTrue(server.user("ana@example.com").contacts.isEmpty());

        // Sharing the app is what is left to do.
        page(screen, CONTACTS).findViewById(R.id.rl_more_contacts).performClick();
        // Tapping the more-contacts row starts a share intent carrying the app's text.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Look at this amazing app! Eagle Ninja!", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theMenuKeyOpeningTheMenuAgainKeepsOneSearchAndOneUpdateItem() throws Exception {
        // A permanent menu key makes the key events below open and close the options menu.
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        AllContactsActivity screen = open();
        // The device's menu key opens, closes and opens the menu.
        for (int i = 0; i < 3; i++) {
            // Each press is a down then an up event; three presses open, close and open again.
            screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        }
        // Two items after reopening: one search and one update.
        assertEquals(2, shadowOf(screen).getOptionsMenu().size());
    }
}
