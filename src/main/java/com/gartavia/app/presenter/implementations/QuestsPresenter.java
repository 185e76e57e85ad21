/*
 * Fetches the quest list for a screen from the API and drops quests that fail the
 * installed-package filter. It then writes the rest, along with pending and completed history
 * quests, into the data provider and posts the stored state on the event bus. Building the
 * presenter starts two background checks: one sends the push registration id, the other checks the
 * app version. needQuests drives the main flow: the quest request and the history request run side
 * by side, and their results are stored on worker threads. dispose clears every reference, and the
 * callbacks test for null before using the screen or the provider.
 */
package com.gartavia.app.presenter.implementations;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.events.OnHistoryQuestsEvent;
import com.gartavia.app.events.OnNewQuestsAvailableEvent;
import com.gartavia.app.events.OnQuestDurationEndedEvent;
import com.gartavia.app.events.OnUpdatedGCMEvent;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.GCM;
import com.gartavia.app.helper.LocationHelper;
import com.gartavia.app.helper.PackageHelper;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.helper.VersionHelper;
import com.gartavia.app.model.CheckVersion;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.Quests;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IQuestsPresenter;
import com.gartavia.app.screen.quest.IQuestsScreen;
import com.gartavia.app.services.GeofenceQuestService;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuestsPresenter implements IQuestsPresenter {
    private static final String TAG = QuestsPresenter.class.getSimpleName();

    private Context context;
    private GartaViaApiService service;
    private IQuestsScreen screen;
    private DataProvider dataProvider;
    /**
     * Static, so this one flag guards needQuests for every instance. It is set before the requests
     * go out and cleared on each end path (null body, failure, or after storing), so a call made
     * while one is running does nothing.
     */
    private static volatile boolean isUpdating = false;

    public QuestsPresenter(IQuestsScreen screen, Context context,
                           GartaViaApiService service, DataProvider dataProvider) {
        this.screen = screen;
        this.context = context;
        this.service = service;
        this.dataProvider = dataProvider;
        // Each check starts its own thread, so the constructor returns at once and the results
        // arrive later.
        checkGCM();
        checkVersion();
    }

    /**
     * Sends the current app version. When the server says it is not valid and a screen is still
     * attached, the screen is told an update is required; failures are only logged and reported.
     */
    private void checkVersion(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                service.checkVersion(VersionHelper.getAppVersion(context), new Callback<CheckVersion>() {
                    @Override
                    public void success(CheckVersion checkVersion, Response response) {
                        if (!checkVersion.isValid() && screen != null){
                            screen.onMustUpdateVersion();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Crashlytics.log(Log.DEBUG, TAG, "[QuestPresenter - failure] - (line 79): " + ErrorManager.getError(error));
                        Crashlytics.logException(error);
                    }
                });
            }
        }).start();
    }

    private void checkGCM() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The update is skipped when no registration id is stored. On success the returned
                // user id is saved and the id is marked as updated; onUpdatedGCM can run this
                // check again.
                if (!TextUtils.isEmpty(GCM.getRegId())) {
                    final Map<String, String> request = new HashMap<>();
                    request.put(GartaViaApiService.QUERY_PARAM_REG_ID, GCM.getRegId());
                    service.updateGCM(request, new Callback<UserAccount>() {
                        @Override
                        public void success(UserAccount userAccount, Response response) {
                            SharedPreferencesManager.putUserId(userAccount.getUserId());
                            GCM.setRegIdUpdated();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Crashlytics.log(Log.ERROR, TAG, "[QuestsPresenter - failure] - (line 62): " + ErrorManager.getError(error));
                            Crashlytics.logException(error);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void needQuests() {
        if (!isUpdating) {
            isUpdating = true;
            screen.displayMessage(R.string.loading_please_wait);
            // The request carries -1 for both coordinates when no last location is known.
            double lat = -1, lng = -1;
            Location location = LocationHelper.getLastLocation();
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
            service.getQuests(lat, lng, new Callback<Quests>() {
                @Override
                public void success(final Quests quests, Response response) {
                    // A null body ends the update without touching stored data.
                    if (quests == null) {
                        isUpdating = false;
                        if (screen != null) {
                            screen.dismissLoading();
                        }
                    } else {
                        // Storage runs off the callback thread, and the order matters. Old data is
                        // removed first; then the list is filtered in place, so storeQuests writes
                        // only the quests that passed. Pendings are stored next, and the bus event
                        // is built last from what the provider now holds.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                removeOld();
                                filterQuestsForPackages(quests.getQuests());
                                storeQuests(quests.getQuests());
                                storePendings(quests.getPendings());
                                if (screen != null) {
                                    BusHelper.post(produceNewAvailableQuests());
                                    screen.dismissLoading();
                                }
                                // The flag is released only after every write, so a new needQuests
                                // cannot start while storing is under way.
                                isUpdating = false;
                            }
                        }).start();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Crashlytics.log(Log.ERROR, TAG, "[QuestsPresenter - failure] - (line 60): error getting quests:\n" + ErrorManager.getError(error) + "\n");
                    Crashlytics.logException(error);
                    if (screen != null) {
                        screen.dismissLoading();
                        screen.displayError(ErrorManager.getError(error));
                    }
                    isUpdating = false;
                }
            });
            // The history request is independent of the quest request: it runs at the same time,
            // and its result is stored even if the quest request fails.
            service.getHistory(new Callback<List<Quest>>() {
                @Override
                public void success(final List<Quest> quests, Response response) {
                    Crashlytics.log(Log.DEBUG, TAG, "[QuestsPresenter - success] - (line 89): history quests: " + quests);
                    if (quests != null && !quests.isEmpty()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Every history quest is forced to completed and not in progress
                                // before storing, whatever the server sent.
                                for (Quest quest : quests) {
                                    quest.setCompleted(true);
                                    quest.setInProgress(false);
                                }
                                storeQuests(quests);
                                BusHelper.post(new OnHistoryQuestsEvent(quests));
                            }
                        }).start();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Crashlytics.log(Log.ERROR, TAG, "[QuestsPresenter - failure] - (line 104): " + ErrorManager.getError(error));
                    Crashlytics.logException(error);
                }
            });
        }
    }

    /**
     * Removes, through the iterator, each quest whose passFilter rejects the installed package
     * list, so the caller's own list shrinks. The list passed in must support removal.
     */
    private void filterQuestsForPackages(List<Quest> quests) {
        List<String> installedPackages = PackageHelper.getInstalledPackages();
        Iterator<Quest> it = quests.iterator();
        while (it.hasNext())
            if (!it.next().passFilter(installedPackages))
                it.remove();
    }

    /**
     * Pending quests are marked in progress and not completed, then go through storeQuests.
     * Because they are in progress, cash-type pendings get no geofence there.
     */
    private void storePendings(List<Quest> pendings) {
        if (pendings != null) {
            for (Quest quest : pendings) {
                quest.setInProgress(true);
                quest.setCompleted(false);
                quest.getTasks();
            }
            storeQuests(pendings);
        }
    }

    @Override
    public void removeOld() {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestsPresenter - removeOld] - (line 108): remove old");
        if (dataProvider != null) {
            dataProvider.removeOld();
        }
    }

    /**
     * Clears every reference. Callbacks still in flight check screen, and storeQuests checks
     * dataProvider, so after this they skip the work that needs them.
     */
    @Override
    public void dispose() {
        context = null;
        service = null;
        dataProvider = null;
        screen = null;
    }

    /**
     * Writes each quest with addOrUpdateQuest(quest, false), and also hands cash quests that are
     * not in progress to GeofenceQuestService. If dispose has cleared the provider, the loop logs
     * a warning and stops at the first quest.
     */
    private void storeQuests(final List<Quest> quests) {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestsPresenter - storeQuests] - (line 113): " + quests);
        if (quests != null) {
            for (Quest quest : quests) {
                if (Quest.Type.CASH.equals(quest.getType()) && !quest.isInProgress()) {
                    GeofenceQuestService.startActionAddQuest(context, quest);
                }
                if (dataProvider != null) {
                    dataProvider.addOrUpdateQuest(quest, false);
                } else {
                    Crashlytics.log(Log.WARN, TAG, "[QuestsPresenter - storeQuests] - (line 118): data provider is null and shouldn't");
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onUpdatedGCM(OnUpdatedGCMEvent event) {
        checkGCM();
    }

    @Produce
    public OnNewQuestsAvailableEvent produceNewAvailableQuests() {
        return new OnNewQuestsAvailableEvent(dataProvider.getQuestsInProgress(), dataProvider.getNewCreditQuests(), dataProvider.getNewCashQuests());
    }

    @Subscribe
    public void onQuestDurationEnded(OnQuestDurationEndedEvent event) {
        Crashlytics.log(Log.DEBUG, TAG, "[QuestsPresenter - onQuestDurationEnded] - (line 149): quest ended: " + event.getQuestId());
        // When a quest's duration ends, a fresh event is posted so subscribers re-read the lists.
        BusHelper.post(produceNewAvailableQuests());
    }
}
