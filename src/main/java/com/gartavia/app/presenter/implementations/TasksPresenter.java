/*
 * Drives the task pager for one quest. It loads the quest from the provider, downloads any task
 * pictures and videos not yet stored locally through the system DownloadManager, and saves the
 * quest back. The quest field is assigned only in downloadInfoTask, so that call must come before
 * needTasks, saveTasks, saveQuest, sendAnswers or sendStatsToAPI. Download completion arrives
 * through a broadcast receiver that matches each download id to its task; when none are left, the
 * quest leaves reserve and is saved. sendStatsToAPI separately reports a task view to the API.
 */
package com.gartavia.app.presenter.implementations;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.helper.LocationHelper;
import com.gartavia.app.model.Quest;
import com.gartavia.app.model.Task;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.ITasksPresenter;
import com.gartavia.app.screen.task.ITasksPagerScreen;
import com.gartavia.app.services.SendTasksIntentService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TasksPresenter implements ITasksPresenter {
    private static final String TAG = TasksPresenter.class.getSimpleName();
    private final ITasksPagerScreen screen;
    private final String questId;
    private final boolean readOnly;
    private final DataProvider provider;
    private final GartaViaApiService service;
    private Quest quest;

    public TasksPresenter(final ITasksPagerScreen screen, String questId, boolean readOnly, DataProvider provider, final GartaViaApiService service) {
        this.screen = screen;
        this.questId = questId;
        this.readOnly = readOnly;
        this.provider = provider;
        this.service = service;

    }

    @Override
    public void needTasks() {
        Crashlytics.log(Log.DEBUG, TAG, "[TasksPresenter - needTasks] - (line 28): Quest from database: " + quest);
        screen.displayTasks(quest.getTasks());
        screen.displayPagerBackground(quest.getImageQuestUrl());
    }

    @Override
    public void saveTasks() {
        provider.setQuest(quest);
    }

    @Override
    public void sendAnswers(final Context context) {
        // Sending is handed to SendTasksIntentService with the quest id, and the screen moves on
        // to the results right away without waiting for the send.
        SendTasksIntentService.startActionSendTasks(context, questId, provider,service);
        screen.displayQuestResults(quest.getId());
    }

    @Override
    public void onExitScreen() {

    }

    /**
     * Runs once every download has ended, or at once when none were needed. The quest leaves
     * reserve, is saved with any local paths the receiver set, and the loading view is hidden.
     */
    private void onAllInfoTaskCompleted(){
        quest.setInReserve(false);
        provider.setQuest(quest);
        screen.displayLoading(false);
    }

    @Override
    public void downloadInfoTask(final Context context) {
        screen.displayLoading(true);
        // Maps each DownloadManager id to the task it fills, so a task with both a video and a
        // picture appears under two ids. The receiver removes entries as downloads end, and an
        // empty map means all are done.
        final Map<Long,Task> downloadInfoTasks = new HashMap<>();
        final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Crashlytics.log(Log.DEBUG, TAG, "[TasksPresenter - onReceive] - (line 154): onReceive action: "+action);
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // The id defaults to 0 when the extra is absent. The broadcast covers every
                    // download, so an id not in the map yields a null task and changes no task.
                    long downloadId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    Crashlytics.log(Log.DEBUG, TAG, "[TasksPresenter - onReceive] - (line 157): downloadId: "+downloadId);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor  c = dm.query(query);
                    if (c != null && c.moveToFirst()) {
                        Crashlytics.log(Log.DEBUG, TAG, "[TasksPresenter - onReceive] - (line 170): Cursor is not null");
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        Crashlytics.log(Log.DEBUG, TAG, "[TasksPresenter - onReceive] - (line 172): status"+c.getInt(columnIndex));
                        // The entry is removed whether the download succeeded or failed, so a
                        // failed download still counts toward completion but leaves the task's
                        // local path unset.
                        Task task = downloadInfoTasks.remove(downloadId);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Crashlytics.log(Log.DEBUG, TAG, "[TasksPresenter - onReceive] - (line 165): uriString: "+uriString);
                            Uri uri = Uri.parse(uriString);
                            Crashlytics.log(Log.DEBUG, TAG, "[TasksPresenter - onReceive] - (line 168): uri.path(): "+uri.getPath());
                            File file = new File(uri.getPath());
                            Crashlytics.log(Log.DEBUG, TAG, "[TasksPresenter - onReceive] - (line 168): file: "+file);
                            Crashlytics.log(Log.DEBUG, TAG, "[TasksPresenter - onReceive] - (line 170): filePath: "+file.getAbsolutePath());
                            if (task != null) {
                                String fileName = file.getAbsolutePath();
                                // The extension chosen when enqueuing decides which local field is
                                // set: a ".png" file becomes the picture and a ".mp4" file the
                                // video. The task's status is then set to 2.
                                if (fileName.endsWith(".png")) {
                                    task.setPictureLocal(fileName);
                                } else if(fileName.endsWith(".mp4")) {
                                    task.setVideoLocal(file.getAbsolutePath());
                                }
                                task.setStatus(2);
                            }
                        }
                        // Only the last download to end unregisters this receiver and completes.
                        // This check sits inside the cursor branch, so it runs only when the query
                        // returned a row.
                        if (downloadInfoTasks.isEmpty()){
                            context.unregisterReceiver(this);
                            onAllInfoTaskCompleted();
                        }
                    }
                    if (c != null) {
                        c.close();
                    }
                }
            }
        };
        // The receiver is registered before any download is queued, so no completion broadcast
        // arrives before it is listening.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        quest = provider.getQuest(questId);
        for (Task task : quest.getTasks()) {
            if (!TextUtils.isEmpty(task.getVideo()) && TextUtils.isEmpty(task.getVideoLocal())) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.getVideo()));
                // Files go to the public Movies and Pictures directories, named by the current
                // time in milliseconds plus the extension that the receiver later checks.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, System.currentTimeMillis() + ".mp4");
                downloadInfoTasks.put(dm.enqueue(request), task);
            }
            if (!TextUtils.isEmpty(task.getPicture()) && TextUtils.isEmpty(task.getPictureLocal())) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(task.getPicture()));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, System.currentTimeMillis() + ".png");
                downloadInfoTasks.put(dm.enqueue(request), task);
            }
        }
        // If every task already had local copies, nothing was queued, so the receiver is dropped
        // and completion runs at once.
        if (downloadInfoTasks.isEmpty()){
            context.unregisterReceiver(receiver);
            onAllInfoTaskCompleted();
        }
    }

    @Override
    public void saveQuest() {
        provider.setQuest(quest);       
    }

    @Override
    public void sendStatsToAPI(final Task task, int pos) {
        // A stat is sent only for an unfinished quest and a position past the quest's completed
        // count. With 2 completed tasks, pos 3 sends and pos 2 does not.
        if (!quest.isCompleted()) {
            int completedTask = quest.getCompletedTasks();
            if (completedTask < pos) {
                Map<String, Object> request = new HashMap<>();
                request.put(GartaViaApiService.NOTIFICATION_TYPE_KEY_MAP, GartaViaApiService.SHOW_TASK_TYPE_VALUE_MAP);
                // The timestamp is the output of Date.toString, not a number.
                request.put(GartaViaApiService.NOTIFICATION_WHEN, String.valueOf(new Date()));

                Map<String, Object> questElement = new HashMap<>();
                questElement.put("_id", quest.getId());
                questElement.put("type", quest.getType());
                request.put(GartaViaApiService.NOTIFICATION_QUEST, questElement);

                Map<String, Object> taskElement = new HashMap<>();
                taskElement.put("_id", task.getId());
                taskElement.put("type", task.getType());
                taskElement.put("title", task.getTitle());
                taskElement.put("pos", pos);
                request.put(GartaViaApiService.NOTIFICATION_TASK, taskElement);

                Location loc = LocationHelper.getLastLocation();
                if (loc != null) {
                    // Coordinates go longitude first, then latitude; with no known location the
                    // loc key is left out.
                    List<Double> coords = new ArrayList<>();
                    coords.add(loc.getLongitude());
                    coords.add(loc.getLatitude());
                    request.put(GartaViaApiService.NOTIFICATION_LOC, coords);
                }

                // This call goes through GartaViaApiModule.getService() rather than the service
                // passed to the constructor, and its outcome is only logged.
                GartaViaApiModule.getService().sendQuestStats(request, new Callback<Object>() {
                    @Override
                    public void success(Object statsResponse, Response response) {
                        Crashlytics.log(Log.DEBUG, TAG, "[TaskPresenter - success] - (line 198): " + response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Crashlytics.log(Log.ERROR, TAG, "[TaskPresenter - failure] - (line 203): ");
                        Crashlytics.logException(error);
                    }
                });
            }
        }
    }
}
