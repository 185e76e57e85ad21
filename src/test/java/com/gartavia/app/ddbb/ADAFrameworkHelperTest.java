/*
 * Tests the app's local store for quests and contacts on a fresh Robolectric application per test.
 * Quests are built with Gson from server-shaped JSON, saved with addOrUpdateQuest or setQuest and
 * read back. The tests check nested merchant, geo, reward, filter and task fields, the merge rules
 * when a quest id arrives again, the per-state lists and the removal paths. Contacts are merged by
 * email and counted by their friend, follower and invitation flags. setUp binds the singleton to
 * the test's application, and closeDatabases deletes the store afterwards.
 */
package com.gartavia.app.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.gartavia.app.model.Answer;
import com.gartavia.app.model.Html;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.Task;
import com.gartavia.app.model.UserAccount;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADAFrameworkHelperTest {

    private ADAFrameworkHelper helper;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a test, while Robolectric gives each test a new application and files.
        Field instance = ADAFrameworkHelper.class.getDeclaredField("adaFrameworkHelper");
        instance.setAccessible(true);
        instance.set(null, null);
        helper = ADAFrameworkHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabases() {
        // Runs after every test, failing ones included, so the helper's stored data is deleted
        // before the next test.
        helper.deleteDataBase();
    }

    /** A quest as the server sends it (API.md shapes). */
    private static Quest quest(String id, String type, String more) {
        // The extra fields are spliced in as raw JSON, so more must be empty or start with a
        // comma; for example quest("q1", "cash", "") parses {"_id":"q1","type":"cash"}.
        return new Gson().fromJson("{\"_id\":\"" + id + "\",\"type\":\"" + type + "\"" + more + "}", Quest.class);
    }

    private static String tasks(String prefix) {
        // Two tasks whose ids are the prefix plus 1 and 2: a radio task with no answer and a
        // completed check task with a stored answer. A second prefix gives a second quest distinct
        // task ids, as tasks("u") does below.
        return ",\"tasks\":[{\"_id\":\"" + prefix + "1\",\"type\":\"radio\",\"radio\":[\"Red\",\"Blue\"]},"
                + "{\"_id\":\"" + prefix + "2\",\"type\":\"check\",\"completed\":true,\"check\":[\"x\",\"y\",\"z\"],"
                + "\"answer\":{\"check\":[\"y\"],\"rating\":3,\"actionTask\":true}}]";
    }

    private static final String TASKS = tasks("t");

    /**
     * Sorted so that list assertions hold whatever row order the store returns.
     */
    private static List<String> ids(List<Quest> quests) {
        List<String> ids = new ArrayList<>();
        for (Quest quest : quests) {
            ids.add(quest.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void questWithTasksAnswersAndOptionsRoundTrips() {
        Quest quest = quest("q1", "cash", ",\"title\":\"Museum\",\"endsAt\":\"2015-03-01T10:00:00.000Z\","
                + "\"totalSlots\":5,\"freeSlots\":3,\"slotDuration\":30,\"merchant\":{\"name\":\"Acme\",\"logoUrl\":\"l.png\"},"
                + "\"geo\":{\"lat\":40.5,\"lng\":-3.25,\"location\":\"Madrid\",\"distance\":200},"
                + "\"reward\":{\"cash\":{\"amountFormatted\":\"5.00\",\"currency\":\"EUR\"},\"credits\":\"10\"},"
                + "\"filter\":{\"clientBinary\":{\"installedAndroidPackages\":[\"a.b\"],\"noInstalledAndroidPackages\":[\"c.d\"]}}"
                + TASKS);
        // The store sets the local row key (getID) on the very object passed in, as distinct from
        // the server id (getId), which the next line relies on.
        assertTrue(helper.addOrUpdateQuest(quest, false));
        assertNotNull(quest.getID());

        Quest stored = helper.getQuest("q1");
        assertEquals(quest.getID(), stored.getID());
        assertEquals("Museum", stored.getTitle());
        // The endsAt string, read as UTC ISO time, gives this epoch-millisecond timestamp.
        assertEquals(1425204000000L, stored.getTimestamp());
        assertEquals(Integer.valueOf(3), stored.getFreeSlots());
        assertEquals("Acme", stored.getMerchantName());
        assertEquals("5.00", stored.getCash());
        assertEquals("EUR", stored.getCurrency());
        assertEquals(40.5, stored.getLat(), 0);
        assertEquals("Madrid", stored.getLocation());
        assertEquals(200, stored.getDistance());
        // With a.b required and c.d excluded, a list holding a.b without c.d passes, and adding
        // c.d makes it fail.
        assertTrue(stored.passFilter(Arrays.asList("a.b", "e.f")));
        assertFalse(stored.passFilter(Arrays.asList("a.b", "c.d")));

        // Task order follows the JSON array, so index 0 is the radio task and index 1 the check
        // task.
        assertEquals(2, stored.getTasks().size());
        Task radio = stored.getTasks().get(0);
        Task check = stored.getTasks().get(1);
        assertEquals("t1", radio.getId());
        assertEquals(Arrays.asList("Red", "Blue"), radio.getRadio());
        assertEquals(Arrays.asList("x", "y", "z"), check.getCheck());
        assertTrue(check.isCompleted());
        assertEquals(Collections.singletonList("y"), check.getAnswer().getCheck());
        assertEquals(Integer.valueOf(3), check.getAnswer().getRating());
        assertTrue(check.getAnswer().isActionTask());
        // An id with no row gives null rather than throwing.
        assertNull(helper.getQuest("unknown"));

        // A stored task handed to another screen keeps its options.
        Parcel parcel = Parcel.obtain();
        // A fresh read, so the parcel carries options loaded from the store, not those of the Gson
        // object.
        helper.getQuest("q1").getTasks().get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(Arrays.asList("Red", "Blue"), Task.CREATOR.createFromParcel(parcel).getRadio());
        parcel.recycle();

        // An option unchecked and checked again before the quest is saved stays in the answer.
        Quest again = helper.getQuest("q1");
        Answer answer = again.getTasks().get(1).getAnswer();
        answer.setCheck(new ArrayList<String>());
        // getCheckAda is read while the list is empty, between the uncheck and the recheck;
        // setQuest must still save the later list, ["y"].
        answer.getCheckAda();
        answer.setCheck(new ArrayList<>(Collections.singletonList("y")));
        // The row exists here, so setQuest reports true; questListsAndRemoveOld covers a missing
        // row.
        assertTrue(helper.setQuest(again));
        assertEquals(Collections.singletonList("y"), helper.getQuest("q1").getTasks().get(1).getAnswer().getCheck());
    }

    @Test
    public void termsAndPrivacyKeepTheirOwnSlots() {
        // With nothing stored, getTos gives a placeholder Html rather than null.
        assertEquals("No content available", helper.getTos().getHtml());
        assertTrue(helper.setPrivacy(new Html("privacy 1")));
        assertTrue(helper.setTos(new Html("terms 1")));
        // A second setTos replaces the first rather than adding another, and the terms never
        // overwrite the privacy text stored before them.
        assertTrue(helper.setTos(new Html("terms 2")));
        assertEquals("terms 2", helper.getTos().getHtml());
        assertEquals("privacy 1", helper.getPrivacy().getHtml());
    }

    @Test
    public void addOrUpdateQuestMergesWithTheStoredQuest() {
        Quest first = quest("q1", "cash", ",\"inProgress\":true,\"inReserve\":true,\"digital\":true,"
                + "\"startedAt\":\"2015-03-01T10:00:00.000Z\",\"merchant\":{\"name\":\"Acme\"}" + TASKS);
        helper.addOrUpdateQuest(first, false);
        // The local key of task t1, compared later to show that an overriding update keeps it.
        long taskOneId = first.getTasks().get(0).getID();

        // Server sends it again without flags, join time or merchant, and with other tasks: the stored tasks stay.
        Quest again = quest("q1", "cash", ",\"title\":\"New\",\"startedAt\":\"2016-01-01T00:00:00.000Z\","
                + "\"tasks\":[{\"_id\":\"t9\"}]");
        // Without overrideTasks, the title sent is applied, but the join time keeps the first
        // startedAt although a later one is sent. The flags and merchant that are absent keep
        // their stored values, and the stored two tasks stay in place of t9.
        assertTrue(helper.addOrUpdateQuest(again, false));
        Quest stored = helper.getQuest("q1");
        assertEquals(first.getID(), stored.getID());
        assertEquals("New", stored.getTitle());
        assertTrue(stored.isInProgress() && stored.isInReserve() && stored.isDigital());
        assertEquals(1425204000000L, stored.getJoinTime());
        assertEquals("Acme", stored.getMerchantName());
        assertEquals(2, stored.getTasks().size());
        assertFalse(stored.getTasks().get(1).isCompleted());

        // With overrideTasks the incoming tasks replace the stored ones: one of the same id keeps its key, new ones
        // are added and stored ones the quest no longer has are gone.
        Quest override = quest("q1", "cash", ",\"tasks\":[{\"_id\":\"t1\",\"radio\":[\"Green\"]},{\"_id\":\"t3\"}]");
        assertTrue(helper.addOrUpdateQuest(override, true));
        stored = helper.getQuest("q1");
        assertEquals(2, stored.getTasks().size());
        Task taskOne = stored.getTasks().get(0);
        // Same server id t1, so the same local key, while its options are replaced by the incoming
        // list.
        assertEquals(taskOneId, (long) taskOne.getID());
        assertEquals(Collections.singletonList("Green"), taskOne.getRadio());
        // t1 arrives without an answer and reads back an answer with rating 0 rather than null.
        assertEquals(Integer.valueOf(0), taskOne.getAnswer().getRating());
        // Stored t2 is gone, and t3 follows t1 in the incoming order.
        assertEquals(Arrays.asList("t1", "t3"), Arrays.asList(taskOne.getId(), stored.getTasks().get(1).getId()));
    }

    @Test
    public void questListsAndRemoveOld() {
        // Four quests, one per list: new cash, new credit, in progress and completed.
        helper.addOrUpdateQuest(quest("cash1", "cash", TASKS), false);
        helper.addOrUpdateQuest(quest("credit1", "credit", ""), false);
        helper.addOrUpdateQuest(quest("going", "cash", ",\"inProgress\":true"), false);
        helper.addOrUpdateQuest(quest("done", "credit", ",\"completed\":true"), false);

        // The new lists hold only quests neither in progress nor completed, split by type.
        assertEquals(Collections.singletonList("cash1"), ids(helper.getNewCashQuests()));
        assertEquals(Collections.singletonList("credit1"), ids(helper.getNewCreditQuests()));
        assertEquals(Collections.singletonList("going"), ids(helper.getQuestsInProgress()));
        assertEquals(Collections.singletonList("done"), ids(helper.getHistoryQuests()));

        // removeOld drops the new quests and keeps those in progress or completed, as the next
        // four assertions check.
        assertTrue(helper.removeOld());
        assertNull(helper.getQuest("cash1"));
        assertNull(helper.getQuest("credit1"));
        assertEquals(Collections.singletonList("going"), ids(helper.getQuestsInProgress()));
        assertEquals(Collections.singletonList("done"), ids(helper.getHistoryQuests()));
        // As QuestsPresenter does after removeOld: the same quest comes back with the same task ids.
        assertTrue(helper.addOrUpdateQuest(quest("cash1", "cash", TASKS), false));
        assertEquals(2, helper.getQuest("cash1").getTasks().size());

        Quest going = helper.getQuest("going");
        // Removal goes by server id, so a fresh object carrying only "going" removes the stored
        // row.
        assertTrue(helper.removeQuest(quest("going", "cash", "")));
        assertNull(helper.getQuest("going"));
        // Saving a quest whose row went meanwhile stores nothing, and says so.
        assertFalse(helper.setQuest(going));
        assertNull(helper.getQuest("going"));
        // Removing an id with no row returns false.
        assertFalse(helper.removeQuest(quest("unknown", "cash", "")));
    }

    @Test
    public void invalidatedAndDurationEndedQuests() {
        // q1 has a join time and q2 none; both are in progress and reserved with two tasks, and
        // tasks("u") keeps their task ids apart.
        helper.addOrUpdateQuest(quest("q1", "cash", ",\"inProgress\":true,\"inReserve\":true,"
                + "\"startedAt\":\"2015-03-01T10:00:00.000Z\"" + TASKS), false);
        helper.addOrUpdateQuest(quest("q2", "cash", ",\"inProgress\":true,\"inReserve\":true" + tasks("u")), false);

        // Invalidation turns the quest back into a new one: flags cleared, join time -1, tasks
        // dropped, so it is listed among the new cash quests again.
        assertTrue(helper.setQuestAsInvalidated("q1"));
        Quest invalidated = helper.getQuest("q1");
        assertFalse(invalidated.isInProgress() || invalidated.isInReserve() || invalidated.isCompleted());
        assertEquals(-1L, invalidated.getJoinTime());
        assertTrue(invalidated.getTasks().isEmpty());
        assertEquals(Collections.singletonList("q1"), ids(helper.getNewCashQuests()));
        assertFalse(helper.setQuestAsInvalidated("unknown"));

        // Ending the duration clears progress and reserve but, unlike invalidation, keeps the
        // tasks.
        assertTrue(helper.setQuestDurationEnded("q2"));
        Quest ended = helper.getQuest("q2");
        assertFalse(ended.isInProgress() || ended.isInReserve());
        assertEquals(2, ended.getTasks().size());
        assertFalse(helper.setQuestDurationEnded("unknown"));
    }

    /**
     * Builds a contact with the four flags that decide which list and which count it falls into.
     */
    private static UserAccount user(String name, String email, String localUri, boolean gartaVia, boolean friend,
                                    boolean follower, boolean invited) {
        UserAccount user = new UserAccount(name, email, localUri);
        user.setGartaViaUser(gartaVia);
        user.setFriend(friend);
        user.setFollower(follower);
        user.setInvited(invited);
        return user;
    }

    @Test
    public void contactsMergeByEmailAndAreListedAndCounted() {
        // Three saves of one email keep one row. The first name and local URI stay, and the
        // picture from the second save is added. The user and friend flags the second save set
        // survive the third, whose name and URI are empty and whose flags are false.
        assertTrue(helper.addOrUpdateGartaViaUser(user("Ann", "ann@x.com", "content://1", false, false, false, false)));
        UserAccount annAgain = user("Annie", "ann@x.com", null, true, true, false, false);
        annAgain.setPicture("ann.png");
        assertTrue(helper.addOrUpdateGartaViaUser(annAgain));
        assertTrue(helper.addOrUpdateGartaViaUser(user("", "ann@x.com", "", false, false, false, false)));
        helper.addOrUpdateGartaViaUser(user("Bob", "bob@x.com", "content://2", false, false, false, true));
        helper.addOrUpdateGartaViaUser(user("Carl", "carl@x.com", "", true, false, true, false));
        helper.addOrUpdateGartaViaUser(user("Dan", "dan@x.com", "content://4", false, false, false, false));

        List<UserAccount> friends = helper.getFriends();
        assertEquals(1, friends.size());
        UserAccount ann = friends.get(0);
        assertEquals("Ann", ann.getName());
        assertEquals("ann.png", ann.getPicture());
        assertEquals("content://1", ann.getLocalUri());
        assertTrue(ann.isGartaViaUser());

        List<String> contacts = new ArrayList<>();
        // Contacts are those neither friend nor follower, whatever their invitation flag, so the
        // invited entry and the plain one are both listed.
        for (UserAccount contact : helper.getContacts()) {
            contacts.add(contact.getEmail());
        }
        assertEquals(Arrays.asList("bob@x.com", "dan@x.com"), contacts);
        assertEquals("carl@x.com", helper.getFollowers().get(0).getEmail());
        assertEquals(1, helper.getFollowers().size());
        // Only the two plain phone contacts are counted: the invited one gives invited and
        // invited-not-accepted 1 each, the other gives not-invited 1, and the friend and follower
        // count in none.
        assertEquals(1, helper.getNotInvited());
        assertEquals(1, helper.getInvited());
        assertEquals(1, helper.getInvitedNotAccepted());
    }

    @Test
    public void deleteDataBaseEmptiesBothStores() {
        helper.addOrUpdateQuest(quest("q1", "cash", TASKS), false);
        helper.addOrUpdateGartaViaUser(user("Dan", "dan@x.com", "", false, false, false, false));

        // One call clears quests and contacts alike.
        assertTrue(helper.deleteDataBase());
        assertNull(helper.getQuest("q1"));
        assertTrue(helper.getContacts().isEmpty());

        // The store still works after deletion: a new quest with tasks is saved and read back
        // whole.
        assertTrue(helper.addOrUpdateQuest(quest("q2", "cash", TASKS), false));
        assertEquals(2, helper.getQuest("q2").getTasks().size());
    }
}
