/*
 * Stores the app's local data in two encrypted ADA databases. Quests, question answers and the
 * terms and privacy HTML go in one; user accounts and contacts go in the other. One instance is
 * created on the first getInstance call, and its constructor loads the question answers into
 * memory. Each public method locks the context it uses, then calls the query helpers of the inner
 * set classes, which build SQL where clauses from model field names. Updates find the stored row
 * by string id or email, copy over its internal key, set status 2, then add and save. Most
 * failures go to Crashlytics and come back as false, an empty list, 0 or null.
 */
package com.gartavia.app.ddbb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.model.Answer;
import com.gartavia.app.model.Html;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.QuestionAnswer;
import com.gartavia.app.model.Task;
import com.gartavia.app.model.UserAccount;
import com.mobandme.ada.ObjectContext;
import com.mobandme.ada.ObjectSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements DataProvider on top of two ObjectContexts. Every public method takes the monitor of
 * the context it reads or writes. deleteDataBase is the only method that takes both.
 */
public class ADAFrameworkHelper implements DataProvider {

    // region Static Fields
    private static final String TAG = ADAFrameworkHelper.class.getSimpleName();
    // endregion

    // region Singleton Pattern

    private static ADAFrameworkHelper adaFrameworkHelper;

    /**
     * Holds quests, question answers and HTML documents. Also serves as the lock object for every
     * quest, answer and HTML method below.
     */
    private final DataContext dataContext;

    /**
     * Holds user accounts only. It is the lock for the contact and invitation methods, so a
     * contacts call never waits on a quest call.
     */
    private final ContactsContext contactsContext;

    /**
     * Creates the instance lazily on the first call and ignores the argument after that. The
     * helper keeps no Context field of its own, and the contexts it builds receive only the
     * application context.
     */
    public static ADAFrameworkHelper getInstance(Context context) {
        if (adaFrameworkHelper == null) {
            adaFrameworkHelper = new ADAFrameworkHelper(context.getApplicationContext());
        }
        return adaFrameworkHelper;
    }

    /**
     * These getters lock the helper instance itself, which is not the per-context monitor that the
     * public methods already hold when they call them.
     */
    private synchronized DataContext getDataContext() {
        return dataContext;
    }

    private synchronized ContactsContext getContactsContext() {
        return contactsContext;
    }

    /**
     * Each context configures itself and creates its sets in its own constructor. Filling
     * therefore has to wait until dataContext exists, which is why fillDataSets is the last step.
     */
    private ADAFrameworkHelper(Context context) {
        dataContext = new DataContext(context.getApplicationContext());
        contactsContext = new ContactsContext(context.getApplicationContext());

        // Only the question-answer set is loaded into memory here. Quest and user lookups go
        // through search queries instead.
        dataContext.fillDataSets();
    }

    // endregion

    private class DataContext extends ObjectContext {

        private final String TAG = DataContext.class.getSimpleName();

        // region Database Constants
        private static final String DATABASE_NAME = "GartaVia.db";

        /**
         * Passed to ObjectContext along with GartaVia.db. The contacts database has its own name
         * and version number, independent of this one.
         */
        private static final int DATABASE_VERSION = 28;
        // endregion

        // region Fields
        private QuestSet questSet;
        /**
         * This is the same object getQuestionAnswer returns to callers. It is filled once at
         * construction, and setQuestionAnswer replaces its contents.
         */
        private ObjectSet<QuestionAnswer> questionAnswerSet;
        /**
         * Index 0 holds the terms document and index 1 the privacy document. See replaceHtmlSlot
         * for how these slots are written.
         */
        private ObjectSet<Html> htmlSet;
        // endregion

        private DataContext(Context context) {
            // The framework needs its name and version before any settings or sets are applied, so
            // the super call comes first.
            super(context.getApplicationContext(), DATABASE_NAME, DATABASE_VERSION);
            initializeContext();
        }

        /**
         * The framework calls this for its own errors. The empty message means the exception
         * itself carries all the detail.
         */
        @Override
        protected void onError(Exception exception) {
            Crashlytics.log(Log.ERROR, TAG, "");
            Crashlytics.logException(exception);
        }

        /**
         * The settings must be applied before initializeObjectSets so the sets are created on a
         * configured context. If any step throws, the sets assigned after it stay null, and their
         * getters return null.
         */
        private void initializeContext() {
            try {
                // Debug mode is enabled for this context only. The contacts context leaves it at
                // the framework default.
                enableDebugMode(true);

                setUseTransactions(true);

                setUseTableIndexes(true);

                setEncryptionAlgorithm("AES");

                setMasterEncryptionKey("<MASTER_ENCRYPTION_KEY>");

                initializeObjectSets();
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "initializeContext()");
                Crashlytics.logException(ex);
            }
        }

        public QuestSet getQuestSet() {
            return questSet;
        }

        public ObjectSet<QuestionAnswer> getQuestionAnswerSet() {
            return questionAnswerSet;
        }

        public ObjectSet<Html> getHtmlSet() {
            return htmlSet;
        }

        /**
         * Quests get the QuestSet subclass so they have query helpers. Question answers and HTML
         * use plain ObjectSets.
         */
        private void initializeObjectSets() throws Exception {
            questSet = new QuestSet(Quest.class, this);
            questionAnswerSet = new ObjectSet<>(QuestionAnswer.class, this);
            htmlSet = new ObjectSet<>(Html.class, this);
        }

        /**
         * A failed fill is logged and swallowed. The set then holds whatever it held before, and
         * construction still completes.
         */
        private void fillDataSets() {
            try {
                questionAnswerSet.fill();
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[DataContext - fillDataSets] - (line 372): error: ");
                Crashlytics.logException(ex);
            }
        }
    }

    /**
     * The contacts database, Contacts.db, holds a single set of UserAccount rows. It uses the same
     * transaction, index and encryption settings as DataContext but does not enable debug mode.
     */
    private class ContactsContext extends ObjectContext {

        private final String TAG = ContactsContext.class.getSimpleName();

        // region Database Constants
        private static final String DATABASE_NAME = "Contacts.db";

        private static final int DATABASE_VERSION = 2;
        // endregion

        // region Fields
        private GartaViaUserSet gartaViaUserSet;
        // endregion

        private ContactsContext(Context context) {
            super(context.getApplicationContext(), DATABASE_NAME, DATABASE_VERSION);
            initializeContext();
        }

        @Override
        protected void onError(Exception exception) {
            Crashlytics.log(Log.ERROR, TAG, "");
            Crashlytics.logException(exception);
        }

        private void initializeContext() {
            try {
                setUseTransactions(true);

                setUseTableIndexes(true);

                setEncryptionAlgorithm("AES");

                setMasterEncryptionKey("<MASTER_ENCRYPTION_KEY>");

                initializeObjectSets();
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "initializeContext()");
                Crashlytics.logException(ex);
            }
        }


        public GartaViaUserSet getGartaViaUserSet() {
            return gartaViaUserSet;
        }

        private void initializeObjectSets() throws Exception {
            gartaViaUserSet = new GartaViaUserSet(UserAccount.class, this);
        }
    }

    /**
     * Every query here maps a model field name to its column with getDataTableFieldName and passes
     * the values as ? arguments. On an exception it logs and returns null or an empty list, never
     * throwing.
     */
    private class QuestSet extends ObjectSet<Quest> {

        public QuestSet(Class<Quest> pManagedType, ObjectContext pContext) throws Exception {
            super(pManagedType, pContext);
        }

        /**
         * pKey is the quest's string id, not the numeric internal key returned by getID. The limit
         * of 1 means only the first match is returned; the result is null when nothing matches or
         * on error.
         */
        public Quest getQuestById(String pKey) {
            Quest quest = null;

            try {
                String wherePattern = String.format("%s = ?", getDataTableFieldName("id"));
                String[] whereValues = {pKey};

                // The arguments are distinct, the where clause and its values, no order, group or
                // having, then offset 0 and limit 1.
                List<Quest> result = search(true, wherePattern, whereValues, null, null, null, 0, 1);

                if (result != null && result.size() > 0) {
                    quest = result.get(0);
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, String.format("getQuestById(%s)", pKey));
                Crashlytics.logException(ex);
                quest = null;
            }

            return quest;
        }

        /**
         * Both flags are compared as numbers against "0". For example, a row with inProgress 1 and
         * completed 0 is returned, and one with completed 1 is not. At most 100 rows come back.
         */
        public ArrayList<Quest> getQuestInProgress() {
            ArrayList<Quest> result = new ArrayList<>();

            try {
                String wherePattern = String.format("%s > ? and %s <= ?", getDataTableFieldName("inProgress"), getDataTableFieldName("completed"));
                String[] whereValues = {"0", "0"};

                List<Quest> search = search(true, wherePattern, whereValues, null, null, null, 0, 100);

                if (search != null) {
                    result.addAll(search);
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "getQuestInProgress()");
                Crashlytics.logException(ex);
                result = new ArrayList<>();
            }


            Crashlytics.log(Log.DEBUG, TAG, "[QuestSet - getQuestInProgress] - (line 209): Quest In Progress: "+result.size());
            return result;
        }


        /**
         * Matches quests that were never started and never finished, using exact equality on both
         * flags. removeOld uses this list to pick quests to drop.
         */
        public ArrayList<Quest> getQuestNotInProgressNotCompleted() {
            ArrayList<Quest> result = new ArrayList<>();

            try {
                String wherePattern = String.format("%s = ? and %s = ?", getDataTableFieldName("inProgress"), getDataTableFieldName("completed"));
                String[] whereValues = {"0", "0"};

                List<Quest> search = search(true, wherePattern, whereValues, null, null, null, 0, 100);

                if (search != null) {
                    result.addAll(search);
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "getQuestInProgress()");
                Crashlytics.logException(ex);
                result = new ArrayList<>();
            }


            Crashlytics.log(Log.DEBUG, TAG, "[QuestSet - getQuestNotInProgressNotCompleted] - (line 209): Quest getQuestNotInProgressNotCompleted: "+result.size());
            return result;
        }

        /**
         * Gives each untouched, uncompleted quest status 3 and saves it on its own. A failed save
         * is printed and the loop moves on to the next quest, so the result is true whatever
         * happens.
         */
        public boolean removeOld(){

            ArrayList<Quest> quests = getQuestNotInProgressNotCompleted();
            for(Quest quest: quests){
                quest.setStatus(3);
                try {
                    save(quest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Crashlytics.log(Log.DEBUG, TAG, "[QuestSet - removeOld] - (line 555): quest status: "+quest.getStatus());
            }
            return true;
        }



        /**
         * Cash and credit quests share one query and differ only in the type value passed to it.
         */
        public ArrayList<Quest> getNewCashQuests() {
            return getNewQuestsByType(Quest.Type.CASH);
        }

        public ArrayList<Quest> getNewCreditQuests() {
            return getNewQuestsByType(Quest.Type.CREDIT);
        }

        /**
         * For example, for cash the values are "0", "0" and Quest.Type.CASH. A quest matches only
         * if it is not in progress, not completed and of that type. At most 100 rows come back.
         */
        private ArrayList<Quest> getNewQuestsByType(String questType) {
            ArrayList<Quest> result = new ArrayList<>();

            try {
                String wherePattern = String.format("%s = ? and %s <= ? and %s = ?", getDataTableFieldName("inProgress"), getDataTableFieldName("completed"), getDataTableFieldName("type"));
                String[] whereValues = {"0", "0", questType};

                List<Quest> search = search(true, wherePattern, whereValues, null, null, null, 0, 100);

                if (search != null) {
                    result.addAll(search);
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "getQuestInProgress()");
                Crashlytics.logException(ex);
                result = new ArrayList<>();
            }

            return result;
        }

        /**
         * History is inProgress 0 with completed 1. Exceptions here are logged, not rethrown; the
         * caller just sees an empty list.
         */
        public ArrayList<Quest> getHistoryQuests() {
            // Unlike the other lists, this one requires completed to equal 1 exactly, so a
            // completed quest still marked in progress is excluded.
            ArrayList<Quest> result = new ArrayList<>();

            try {
                String wherePattern = String.format("%s = ? and %s = ?", getDataTableFieldName("inProgress"), getDataTableFieldName("completed"));
                String[] whereValues = {"0", "1"};

                List<Quest> search = search(true, wherePattern, whereValues, null, null, null, 0, 100);

                if (search != null) {
                    result.addAll(search);
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "getHistoryQuests()");
                Crashlytics.logException(ex);
                result = new ArrayList<>();
            }


            Crashlytics.log(Log.DEBUG, TAG, "[QuestSet - getHistoryQuests] - (line 434): quests history: "+result.size());
            return result;
        }

        public void setQuestDurationEnded(String pQuestId) {

        }
    }

    /**
     * Query helpers for user accounts. Every method reads a stored numeric flag and caps each
     * search at 10000 rows.
     */
    private class GartaViaUserSet extends ObjectSet<UserAccount> {

        public GartaViaUserSet(Class<UserAccount> pManagedType, ObjectContext pContext) throws Exception {
            super(pManagedType, pContext);
        }

        /**
         * Email is the key addOrUpdateGartaViaUser uses to find an existing row. Returns null
         * when no row matches or on error.
         */
        public UserAccount getGartaViaUserByEmail(String pGartaViaUserKey) {
            UserAccount gartaViaUserAccount = null;

            try {
                String wherePattern = String.format("%s = ?", getDataTableFieldName("email"));
                String[] whereValues = {pGartaViaUserKey};

                // The limit of 1 means that if several rows share an email, only the first one
                // returned becomes the merge target.
                List<UserAccount> result = search(true, wherePattern, whereValues, null, null, null, 0, 1);

                if (result != null && result.size() > 0) {
                    gartaViaUserAccount = result.get(0);
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, String.format("getGartaViaUserByEmail(%s)", pGartaViaUserKey));
                Crashlytics.logException(ex);
                gartaViaUserAccount = null;
            }

            return gartaViaUserAccount;
        }

        /**
         * Contacts are users whose gartaViaUser flag is 0 or below.
         */
        public ArrayList<UserAccount> getContacts() {
            ArrayList<UserAccount> result = new ArrayList<>();

            try {
                String wherePattern = String.format("%s <= ?", getDataTableFieldName("gartaViaUser"));
                String[] whereValues = {"0"};

                List<UserAccount> search = search(true, wherePattern, whereValues, null, null, null, 0, 10000);

                if (search != null) {
                    result.addAll(search);
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "getContacts()");
                Crashlytics.logException(ex);
                result = new ArrayList<>();
            }

            return result;
        }


        /**
         * Friends are rows whose friend flag is above 0, whatever their other flags are.
         */
        public ArrayList<UserAccount> getFriends() {
            ArrayList<UserAccount> result = new ArrayList<>();

            try {
                String wherePattern = String.format("%s > ?", getDataTableFieldName("friend"));
                String[] whereValues = {"0"};

                List<UserAccount> search = search(true, wherePattern, whereValues, null, null, null, 0, 10000);

                if (search != null) {
                    result.addAll(search);
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "getFriends()");
                Crashlytics.logException(ex);
                result = new ArrayList<>();
            }

            return result;
        }

        /**
         * Followers are rows whose follower flag is above 0. This list may overlap with the
         * friends list.
         */
        public ArrayList<UserAccount> getFollowers() {
            ArrayList<UserAccount> result = new ArrayList<>();

            try {
                String wherePattern = String.format("%s > ?", getDataTableFieldName("follower"));
                String[] whereValues = {"0"};

                List<UserAccount> search = search(true, wherePattern, whereValues, null, null, null, 0, 10000);

                if (search != null) {
                    result.addAll(search);
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "getFollowers()");
                Crashlytics.logException(ex);
                result = new ArrayList<>();
            }

            return result;
        }


        /**
         * The count comes from fetching matching rows and taking the list size, so it never
         * exceeds 10000. An error gives 0.
         */
        public int getInvited() {
            int result = 0;

            try {
                String wherePattern = String.format("%s > ?", getDataTableFieldName("invited"));
                String[] whereValues = {"0"};

                List<UserAccount> search = search(true, wherePattern, whereValues, null, null, null, 0, 10000);

                if (search != null) {
                    result = search.size();
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[GartaViaUserSet - getNotInvited] - (line 496): ");
                Crashlytics.logException(ex);
                result = 0;
            }

            return result;
        }

        /**
         * Counts contacts with none of the invited, gartaViaUser, friend or follower flags set.
         */
        public int getNotInvited() {
            int result = 0;

            try {
                // For example, a row with all four flags at 0 is counted, while a row with only
                // friend set to 1 is not.
                String wherePattern = String.format("%s <= ? and %s <= ? and %s <= ? and %s <= ?"
                        , getDataTableFieldName("invited")
                        , getDataTableFieldName("gartaViaUser")
                        , getDataTableFieldName("friend")
                        , getDataTableFieldName("follower"));
                String[] whereValues = {"0", "0", "0", "0"};

                List<UserAccount> search = search(true, wherePattern, whereValues, null, null, null, 0, 10000);

                if (search != null) {
                    result = search.size();
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[GartaViaUserSet - getNotInvited] - (line 496): ");
                Crashlytics.logException(ex);
                result = 0;
            }

            return result;
        }

        /**
         * Counts users who are invited (> 0) but not yet app users (gartaViaUser <= 0).
         */
        public int getInvitedNotAccepted() {
            int result = 0;

            try {
                String wherePattern = String.format("%s > ? and %s <= ?"
                        , getDataTableFieldName("invited")
                        , getDataTableFieldName("gartaViaUser"));
                String[] whereValues = {"0", "0"};

                List<UserAccount> search = search(true, wherePattern, whereValues, null, null, null, 0, 10000);

                if (search != null) {
                    result = search.size();
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[GartaViaUserSet - getNotInvited] - (line 496): ");
                Crashlytics.logException(ex);
                result = 0;
            }

            return result;
        }


    }

    @Override
    public Quest getQuest(String id) {
        // The data lock is independent of the contacts lock, so a quest read and a contacts read
        // can run at the same time.
        synchronized (dataContext) {
            return getDataContext().getQuestSet().getQuestById(id);
        }
    }

    @Override
    public ArrayList<Quest> getQuestsInProgress() {
        synchronized (dataContext) {
            return getDataContext().getQuestSet().getQuestInProgress();
        }
    }

    @Override
    public ArrayList<Quest> getNewCashQuests() {
        synchronized (dataContext) {
            return getDataContext().getQuestSet().getNewCashQuests();
        }
    }

    @Override
    public ArrayList<Quest> getNewCreditQuests() {
        synchronized (dataContext) {
            return getDataContext().getQuestSet().getNewCreditQuests();
        }
    }

    @Override
    public ArrayList<Quest> getHistoryQuests() {
        synchronized (dataContext) {
            return getDataContext().getQuestSet().getHistoryQuests();
        }
    }

    @Override
    public boolean setQuestDurationEnded(String questId) {
        synchronized (dataContext) {
            Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - setQuestDurationEnded] - (line 100): " + questId);

            Quest quest = getDataContext().getQuestSet().getQuestById(questId);

            if (quest != null) {
                quest.setStatus(2);
                quest.setInProgress(false);
                quest.setInReserve(false);
                // add puts the changed object into the set, so the save() call that follows writes
                // it with status 2.
                getDataContext().getQuestSet().add(quest);
                try {
                    getDataContext().getQuestSet().save();
                } catch (Exception ex) {
                    Crashlytics.log(Log.ERROR, TAG, "[ADAFrameworkHelper - setQuestDurationEnded] - (line 109): ");
                    Crashlytics.logException(ex);
                    return false;
                }
                return true;
            }

            return false;
        }
    }

    @Override
    public boolean setQuestionAnswer(ArrayList<QuestionAnswer> data) {
        synchronized (dataContext) {
            try {
                getDataContext().getQuestionAnswerSet().removeAll();
                getDataContext().getQuestionAnswerSet().addAll(data);
                getDataContext().getQuestionAnswerSet().save();
                return true;
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[ADAFrameworkHelper - setQuestionAnswer] - (line 79): ");
                Crashlytics.logException(ex);
                return false;
            }
        }
    }

    /**
     * Terms are kept at position 0 and privacy text at position 1; getTos and getPrivacy read
     * those slots. Only the document in the given slot is replaced.
     */
    private void replaceHtmlSlot(int slot, Html html) throws Exception {
        ObjectSet<Html> htmlSet = getDataContext().getHtmlSet();
        while (htmlSet.size() <= slot) {
            htmlSet.add(null);
        }
        if (htmlSet.get(slot) != null) {
            htmlSet.get(slot).setStatus(3);
            htmlSet.save(htmlSet.get(slot));
        }
        htmlSet.set(slot, html);
        htmlSet.save();
    }

    /**
     * Writes slot 0. Returns true unless replaceHtmlSlot throws.
     */
    @Override
    public boolean setTos(Html html) {
        synchronized (dataContext) {
            try {
                replaceHtmlSlot(0, html);
                return true;
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[ADAFrameworkHelper - setTos] - (line 111): error: ");
                Crashlytics.logException(ex);
                return false;
            }
        }
    }

    /**
     * Same as setTos, but for slot 1.
     */
    @Override
    public boolean setPrivacy(Html html) {
        synchronized (dataContext) {
            boolean success = true;
            try {
                replaceHtmlSlot(1, html);
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[ADAFrameworkHelper - setPrivacy] - (line 124): error: ");
                Crashlytics.logException(ex);
                success = false;
            }
            return success;
        }
    }

    @Override
    public Html getTos() {
        synchronized (dataContext) {
            ObjectSet<Html> htmlSet = getDataContext().getHtmlSet();
            // The size check prevents an index error when the set is empty.
            Html result = htmlSet.size() > 0 ? htmlSet.get(0) : null;
            // A missing or null entry becomes a placeholder, so callers never receive null.
            if (result == null) {
                result = new Html("No content available");
            }
            return result;
        }
    }

    @Override
    public Html getPrivacy() {
        synchronized (dataContext) {
            ObjectSet<Html> htmlSet = getDataContext().getHtmlSet();
            // For example, when only the terms were stored, the size is 1, so this falls through
            // to the placeholder.
            Html result = htmlSet.size() > 1 ? htmlSet.get(1) : null;
            if (result == null) {
                result = new Html("No content available");
            }
            return result;
        }
    }

    @Override
    public ArrayList<QuestionAnswer> getQuestionAnswer() {
        synchronized (dataContext) {
            // Returns the context's own set object, so callers see the contents that
            // setQuestionAnswer later replaces.
            return getDataContext().getQuestionAnswerSet();
        }
    }

    @Override
    public ArrayList<UserAccount> getContacts() {
        synchronized (contactsContext) {
            return getContactsContext().getGartaViaUserSet().getContacts();
        }
    }

    @Override
    public ArrayList<UserAccount> getFollowers() {
        synchronized (contactsContext) {
            return getContactsContext().getGartaViaUserSet().getFollowers();
        }
    }

    @Override
    public ArrayList<UserAccount> getFriends() {
        synchronized (contactsContext) {
            // Reads the field directly instead of using the getter, but it is the same object
            // under the same lock.
            return getContactsContext().gartaViaUserSet.getFriends();
        }
    }


    @Override
    public boolean setQuest(Quest quest) {
        synchronized (dataContext) {
            Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - setQuest] - (line 54): Before: " + quest);
            if (quest.getID() <= 0) {
                throw new IllegalStateException("Quest no existe");
            }

            quest.setStatus(2);


            // Completion is sticky. If either the stored or the incoming quest is completed, the
            // saved quest is completed and no longer in progress.
            Quest auxQuest = getDataContext().getQuestSet().getQuestById(quest.getId());
            // Without a stored quest to merge with nothing is saved.
            if (auxQuest == null) {
                return false;
            }
            if(auxQuest.isCompleted() || quest.isCompleted()){
                quest.setCompleted(true);
                quest.setInProgress(false);
            }

            // Matching tasks keep the stored internal key and answer state
            List<Task> tasks = quest.getTasks();
            // Each incoming task is checked against every stored task. A task with no stored match
            // keeps its own internal key and answer state but is still given status 2.
            for (Task task : tasks) {
                List<Task> oldTasks = auxQuest.getTasks();
                for(Task auxTask : oldTasks){
                    if(task.getId().equals(auxTask.getId())){
                        task.setInternalID(auxTask.getID());
                        task.setCheckAda(auxTask.getCheckAda());
                        task.setRadioAda(auxTask.getRadioAda());
                        task.setCheck(auxTask.getCheck());
                        task.setRadio(auxTask.getRadio());
                    }
                }
                // Each task and its answer get status 2 whether or not a stored match was found.
                task.setStatus(2);

                Answer answer = task.getAnswer();
                answer.setStatus(2);
            }

            // Adding the merged quest puts it in the set so that save() writes it.
            getDataContext().getQuestSet().add(quest);
            try {
                // A save failure is printed and returns false.
                getDataContext().getQuestSet().save();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - setQuest] - (line 73): After: " + quest);

            return true;
        }
    }


    @Override
    public void resetAllUserQuest() {
        synchronized (dataContext) {
            Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - resetAllUserQuest] - (line 85): size Table Quest: " + getDataContext().getQuestSet().size());
            getDataContext().getQuestSet().removeAll();
            Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - resetAllUserQuest] - (line 87): size Table Quest: " + getDataContext().getQuestSet().size());

            QuestSet set = getDataContext().getQuestSet();
            Iterator<Quest> questDataIt = set.iterator();
            while (questDataIt.hasNext()) {
                Quest question = questDataIt.next();
                Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - resetAllUserQuest] - (line 89): Quest#" + question.getID() + " Status: " + question.getStatus());
            }

            try {

                getDataContext().getQuestSet().save();
            } catch (Exception exception) {
                Crashlytics.log(Log.ERROR, TAG, "[ADAFrameworkHelper - resetAllUserQuest] - (line 94): ");
                Crashlytics.logException(exception);
            }

            Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - resetAllUserQuest] - (line 96): size Table Quest: " + getDataContext().getQuestSet().size());
        }

    }

    @Override
    public boolean removeOld() {

        synchronized (dataContext) {
            // Holds the data lock for the whole mark-and-save loop in QuestSet.removeOld.
            return getDataContext().getQuestSet().removeOld();
        }
    }

    @Override
    public boolean removeQuest(Quest questToDelete) {
        synchronized (dataContext) {
            try {
                Quest quest = getDataContext().getQuestSet().getQuestById(questToDelete.getId());
                if (quest != null) {
                    quest.setStatus(3);
                    getDataContext().getQuestSet().save(quest);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[ADAFrameworkHelper - removeQuest] - (line 233): ");
                Crashlytics.logException(ex);
            }

            return false;
        }
    }

    @Override
    public int getNotInvited() {
        synchronized (contactsContext) {
            return getContactsContext().getGartaViaUserSet().getNotInvited();
        }
    }

    @Override
    public int getInvited() {
        synchronized (contactsContext) {
            return getContactsContext().getGartaViaUserSet().getInvited();
        }
    }


    @Override
    public int getInvitedNotAccepted() {
        synchronized (contactsContext) {
            return getContactsContext().getGartaViaUserSet().getInvitedNotAccepted();
        }
    }


    @Override
    public boolean deleteDataBase() {
        // Locks are taken in the order data, then contacts. Any other method that needs both
        // should take them in the same order. Because && short-circuits, the contacts database is
        // deleted only if deleting the data database returned true.
        synchronized (dataContext) {
            synchronized (contactsContext) {
                return getDataContext().deleteDatabase() && getContactsContext().deleteDatabase();
            }
        }
    }

    @Override
    public boolean addOrUpdateGartaViaUser(UserAccount gartaViaUser) {
        boolean success = true;

        synchronized (contactsContext) {
            Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - addOrUpdateGartaViaUser] - (line 128): gartaViaUser: " + gartaViaUser);

            try {
                UserAccount auxGartaViaUser = getContactsContext().getGartaViaUserSet().getGartaViaUserByEmail(gartaViaUser.getEmail());

                //avoid duplicate users
                if (auxGartaViaUser != null) {
                    Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - addOrUpdateGartaViaUser] - (line 132): GartaViaUser already at DDBB");

                    // Taking the stored internal ID makes the save write over the existing row
                    // instead of adding a second account with the same email.
                    gartaViaUser.setInternalID(auxGartaViaUser.getID());
                    gartaViaUser.setStatus(2);
                    if (!TextUtils.isEmpty(auxGartaViaUser.getName())) {
                        gartaViaUser.setName(auxGartaViaUser.getName());
                    }
                    if (TextUtils.isEmpty(gartaViaUser.getPicture())) {
                        gartaViaUser.setPicture(auxGartaViaUser.getPicture());
                    }
                    if (TextUtils.isEmpty(gartaViaUser.getLocalUri())) {
                        gartaViaUser.setLocalUri(auxGartaViaUser.getLocalUri());
                    }
                    gartaViaUser.setGartaViaUser(gartaViaUser.isGartaViaUser() || auxGartaViaUser.isGartaViaUser());
                    gartaViaUser.setFollower(gartaViaUser.isFollower() || auxGartaViaUser.isFollower());
                    gartaViaUser.setFriend(gartaViaUser.isFriend() || auxGartaViaUser.isFriend());
                }

                getContactsContext().getGartaViaUserSet().add(gartaViaUser);
                getContactsContext().getGartaViaUserSet().save();
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[ADAFrameworkHelper - addOrUpdateGartaViaUser] - (line 132): ");
                Crashlytics.logException(ex);
                success = false;
            }
            return success;
        }
    }

    @Override
    public boolean addOrUpdateQuest(Quest quest, boolean overrideTasks) {
        synchronized (dataContext) {
            Crashlytics.log(Log.DEBUG, TAG, "addOrUpdateQuest" + quest.toString());

            try {
                QuestSet questSet = getDataContext().getQuestSet();

                Quest auxQuest = questSet.getQuestById(quest.getId());

                if (auxQuest != null) {
                    Crashlytics.log(Log.DEBUG, TAG, "[ADAFrameworkHelper - addOrUpdateQuest] - (line 76): Quest already at DDBB, setted old primary key and status to updated");
                    quest.setInternalID(auxQuest.getID());
                    quest.setStatus(2);
                    quest.setInProgress(quest.isInProgress() || auxQuest.isInProgress());
                    quest.setInReserve(quest.isInReserve() || auxQuest.isInReserve());
                    quest.setDigital(quest.isDigital() || auxQuest.isDigital());
                    if (TextUtils.isEmpty(quest.getMerchantName())) {
                        quest.setMerchantName(auxQuest.getMerchantName());
                    }
                    if (TextUtils.isEmpty(quest.getMerchantLogoUrl())) {
                        quest.setMerchantLogoUrl(auxQuest.getMerchantLogoUrl());
                    }
                    // For example, a stored join time of 1500 replaces the incoming one, while a
                    // stored value of 0 or -1 keeps the incoming time. setQuestAsInvalidated
                    // writes -1, so the next update takes the server's time.
                    if (auxQuest.getJoinTime() > 0) {
                        quest.setJoinTime(auxQuest.getJoinTime());
                    }
                    // With overrideTasks the incoming tasks replace the stored ones. Every old
                    // task object gets status 3, so tasks the incoming quest no longer has are
                    // deleted. Each incoming task whose id matches an old one takes the old
                    // internal key and status 2, so it is written again under that key.
                    if (overrideTasks) {
                        boolean isThereAnyTaskDeleted = false;
                        for (Task auxTask : auxQuest.getTasks()) {
                            auxTask.setStatus(3);
                            isThereAnyTaskDeleted = true;
                        }
                        List<Task> newTasks = quest.getTasks();
                        for (Task task : newTasks) {
                            List<Task> oldTasks = auxQuest.getTasks();
                            for (Task auxTask : oldTasks) {
                                if (auxTask.getId().equals(task.getId())) {
                                    task.setInternalID(auxTask.getID());
                                    task.setStatus(2);
                                }
                            }
                        }
                        // The flag is true whenever the stored quest had at least one task. In
                        // that case the stored quest is saved first, writing the status 3 marks on
                        // its tasks, and only then is the incoming quest saved.
                        if (isThereAnyTaskDeleted) {
                            auxQuest.setStatus(2);
                            getDataContext().getQuestSet().add(auxQuest);
                            getDataContext().getQuestSet().save();
                        }

                    } else {
                        // Old tasks are copied again to the new quest.
                        quest.setTasks(auxQuest.getTasks());

                        // Unless the quest is completed, its tasks are set as not completed.
                        if (!quest.isCompleted()) {
                            // A completed quest keeps its copied tasks as they were stored. A
                            // quest that is not completed has every task reset to not completed
                            // and marked status 2.
                            List<Task> tasks = quest.getTasks();
                            for (Task task : tasks) {
                                task.setCompleted(false);
                                task.setStatus(2);
                            }
                        }
                    }
                }

                // For a new quest this is the only write, so whatever status the caller set is
                // what the framework receives.
                getDataContext().getQuestSet().add(quest);
                getDataContext().getQuestSet().save();
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "addOrUpdateQuest");
                Crashlytics.logException(ex);

                return false;
            }

            return true;
        }
    }


    @Override
    public boolean setQuestAsInvalidated(String questKey) {
        synchronized (dataContext) {
            try {
                Quest quest = getDataContext().getQuestSet().getQuestById(questKey);

                quest.setStatus(2);
                quest.setCompleted(false);
                quest.setInProgress(false);
                quest.setInReserve(false);
                quest.setJoinTime(-1L);
                List<Task> tasks = quest.getTasks();
                for (Task task : tasks) {
                    task.setStatus(3);
                    task.getAnswer().setStatus(3);
                }
                // Adding the quest to the set means the save below writes both the reset quest and
                // the status 3 marks on its tasks.
                getDataContext().getQuestSet().add(quest);

                getDataContext().getQuestSet().save();
            } catch (Exception ex) {
                Crashlytics.log(Log.ERROR, TAG, "[ADAFrameworkHelper - setQuestAsInvalidated] - (line 430): ");
                Crashlytics.logException(ex);
                return false;
            }

            return true;
        }
    }


}
