/*
 * Submits a finished quest's answers to the API on an IntentService worker thread.
 * handleActionSendTasks loads the quest and builds one Answer per task by copying the field that
 * matches the task type. It adds the last known location if there is one and saves the quest
 * locally as completed. It then sends the answers and at most one picture asynchronously and
 * cancels the quest's scheduled notifications. If the send fails, the callback reopens the quest
 * on a new thread, clears every task's completed flag, stores it and shows a failure notification.
 */
package com.gartavia.app.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.helper.AnalyticsTracker;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.LocationHelper;
import com.gartavia.app.helper.NotifyManager;
import com.gartavia.app.model.Answer;
import com.gartavia.app.model.Geo;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.Task;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.net.GartaViaApiService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class SendTasksIntentService extends IntentService {

    /**
     * Static so the failure callback and sendErrorNotification can reach them.
     * startActionSendTasks assigns both, but handleActionSendTasks reassigns them from
     * ADAFrameworkHelper and GartaViaApiModule before use.
     */
    private static DataProvider provider;
    private static GartaViaApiService service;

    private final static String TAG = SendTasksIntentService.class.getSimpleName();

    private static final String ACTION_SEND_TASKS = "com.gartavia.app.services.SendTasksIntentService.action.SEND_TASKS";
    private static final String EXTRA_QUEST_ID = "com.gartavia.app.services.SendTasksIntentService.extra.QUEST_ID";

    private static final int FAKE_VALIDATION_NOTIFICATION_TIMER = 61;

    /**
     * Starts this service to send the answers of the given quest. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionSendTasks(Context context, String questId, DataProvider dataProvider, GartaViaApiService gartaViaApiService) {
        Intent intent = new Intent(context, SendTasksIntentService.class);
        // Kept in static fields because these objects are not carried in the intent.
        provider = dataProvider;
        service = gartaViaApiService;
        intent.setAction(ACTION_SEND_TASKS);
        intent.putExtra(EXTRA_QUEST_ID, questId);
        context.startService(intent);
    }


    public SendTasksIntentService() {
        super("SendTasksIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SEND_TASKS.equals(action)) {
                final String questId = intent.getStringExtra(EXTRA_QUEST_ID);
                handleActionSendTasks(questId);
            }
        }
    }

    /**
     * Handle action SEND_TASKS in the provided background thread with the provided
     * parameters.
     */
    private void handleActionSendTasks(final String questId) {

        provider = ADAFrameworkHelper.getInstance(this);

        service = GartaViaApiModule.getService();

        // Without a data provider or API service nothing is sent and the stored quest is left
        // unchanged.
        if (provider == null || service == null) {
            return;
        }

        final Quest quest = provider.getQuest(questId);

        if (quest != null) {

            AnalyticsTracker.trackFinishQuest(questId);

            final List<Answer> answers = new ArrayList<>();

            final List<Task> tasks = quest.getTasks();

            TypedFile picture = null;

            // Adds one Answer per task in task order, even when the type matches no branch or an
            // answer field is skipped, so the list length always equals the task count.
            for (Task task : tasks) {
                final Answer auxAnswer = new Answer();
                if (Task.TASK_TYPE_TAKE_PICTURE.equals(task.getType())) {
                    // sendAnswers takes a single picture, so with several take-picture tasks only
                    // the last one's picture is sent.
                    picture = task.getAnswer().getPicture();
                    auxAnswer.setTakePicture(task.getAnswer().getTakePicture());
                } else if (Task.TASK_TYPE_ACTION.equals(task.getType())) {
                    auxAnswer.setActionTask(task.getAnswer().isActionTask());
                } else if (Task.TASK_TYPE_HTML.equals(task.getType())) {
                    auxAnswer.setHtmlContainer(task.getAnswer().getHtmlContainer());
                } else if (Task.TASK_TYPE_CHECK.equals(task.getType())) {
                    ArrayList<String> checks = new ArrayList<>();
                    for (String s : task.getAnswer().getCheck()) {
                        checks.add(s);
                    }
                    auxAnswer.setCheck(checks);
                } else if (Task.TASK_TYPE_RADIO.equals(task.getType())) {
                    if (task.getAnswer() != null && task.getAnswer().getRadio() != null) {
                        auxAnswer.setRadio(String.valueOf(task.getAnswer().getRadio()));
                    }
                } else if (Task.TASK_TYPE_RATING.equals(task.getType())) {
                    // The rating is copied only when the task's own rating is above 0; otherwise
                    // this Answer stays empty.
                    if (task.getAnswer() != null && task.getRating() > 0) {
                        auxAnswer.setRating(task.getAnswer().getRating());
                    }
                } else if (Task.TASK_TYPE_SCAN_QR.equals(task.getType())) {
                    auxAnswer.setScanQR(task.getAnswer().getScanQR());
                } else if (Task.TASK_TYPE_TEXT.equals(task.getType())) {
                    auxAnswer.setText(task.getAnswer().getText());
                }
                answers.add(auxAnswer);
            }


            // Request body: the answers under ANSWER_MAP and, when a last location is known, its
            // lat, lng and time under GEO_MAP.
            Map<String, Object> map = new HashMap<>();
            map.put(GartaViaApiService.ANSWER_MAP, answers);

            Location location = LocationHelper.getLastLocation();
            if (location != null) {
                Geo geo = new Geo();
                geo.setLat(location.getLatitude());
                geo.setLng(location.getLongitude());
                geo.setTimestamp(location.getTime());
                map.put(GartaViaApiService.GEO_MAP, geo);
            }


            // Saved as completed and not in progress before the answers go out, so a failure
            // reported on another thread reverts it afterwards and is not overwritten.
            quest.setCompleted(true);
            quest.setInProgress(false);
            provider.setQuest(quest);

            // enviar
            service.sendAnswers(questId, map, picture, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                    // The failure is logged first, then the quest state is reverted.
                    Crashlytics.log(Log.DEBUG, TAG, "[SendTaskintentServie - failure] - (line 148): " + ErrorManager.getError(error));
                    Crashlytics.logException(error);

                    // "sendErrorNotification" updates the database and shows a notification,
                    // so it runs on a separate thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendErrorNotification(quest);
                        }
                    }).start();
                }
            });

            // Runs right after the request is issued, not after its outcome, so scheduled
            // notifications are cancelled even if the send later fails.
            cancelScheduledNotifications(questId);
        }
    }

    /**
     * Reverts what handleActionSendTasks saved: the quest becomes not completed and in progress
     * again, and every task becomes not completed. The quest is stored through the static
     * provider, then a quest-failure notification is shown.
     */
    private void sendErrorNotification(Quest quest) {
        quest.setCompleted(false);
        quest.setInProgress(true);
        List<Task> tasks = quest.getTasks();
        for (Task task : tasks) {
            task.setCompleted(false);
        }
        provider.addOrUpdateQuest(quest, true);
        NotifyManager.getInstance(this).showNotificationQuestFail(quest.getId());
    }

    /**
     * Programa un aviso de quest validado pasados unos segundos
     */
    private void createFakeNotification(String questId) {

        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Aviso de quest validado
        Intent intent = new Intent(AlarmReceiver.ACTION_QUEST_VALIDATED);
        intent.putExtra(AlarmReceiver.INTENT_EXTRA_QUEST_ID, questId);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Fijamos la hora
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, FAKE_VALIDATION_NOTIFICATION_TIMER);

        // Set the alarm to fire at the selected time
        alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
    }

    private void cancelScheduledNotifications(String questId) {
        NotifyManager.getInstance(this).cancelScheduledNotificationsForQuest(questId);
    }
}
