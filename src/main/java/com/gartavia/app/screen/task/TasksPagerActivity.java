/*
 * Runs one quest as a swipe pager of task pages over a blurred parallax background. The quest id
 * and read-only flag come from the launching intent and go into the presenter, which loads the
 * tasks and calls the display methods here. Those calls feed the adapter, the progress bar and its
 * counter. finishQuest saves the quest and sends the answers, and displayQuestResults opens the
 * results screen and closes this one. The activity is registered on the bus only between onResume
 * and onPause.
 */
package com.gartavia.app.screen.task;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.customViews.BlurTransform;
import com.gartavia.app.customViews.ParallaxViewPager;
import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.helper.NotifyManager;
import com.gartavia.app.model.Task;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.TasksPresenter;
import com.gartavia.app.presenter.interfaces.ITasksPresenter;
import com.gartavia.app.screen.activities.DrawerActivity;
import com.gartavia.app.services.AlarmReceiver;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

public class TasksPagerActivity extends DrawerActivity implements ITasksPagerScreen {

    /**
     * Delay in seconds before createFakeNotification's alarm fires.
     */
    private static final int FAKE_VALIDATION_NOTIFICATION_TIMER = 61; //seconds

    private static final String TAG = TasksPagerActivity.class.getSimpleName();

    public static final String INTENT_EXTRA_QUEST_ID = "extra_quest_id";
    public static final String INTENT_EXTRA_READ_ONLY = "extra_read_only";

    private static final String TAG_LOADING_FRAGMENT = "LOADING_FRAGMENT";

    private DialogFragment dialogFragment;

    private String questId;
    private boolean readOnly;

    @InjectView(R.id.pager)
    ParallaxViewPager pager;
    @InjectView(R.id.layer_0)
    HorizontalScrollView first_layer;
    @InjectView(R.id.pager_background)
    ImageView ivPagerBackground;
    @InjectView(R.id.pb_tasks)
    ProgressBar pbTasks;
    @InjectView(R.id.tv_task_completed)
    TextView tvTaskCompleted;

    private TasksPagerAdapter pagerAdapter;
    private ITasksPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(Log.DEBUG, TAG, "[TasksPagerActivity - onCreate] - (line 36): create pager");

        // presenter is assigned only in initPresenter, so that must have run before this line.
        presenter.downloadInfoTask(getApplicationContext());
    }

    @Override
    protected void getExtras() {
        super.getExtras();
        Intent i = getIntent();
        if (i != null) {
            questId = i.getStringExtra(INTENT_EXTRA_QUEST_ID);
            // Missing extras leave questId null and readOnly false.
            readOnly = i.getBooleanExtra(INTENT_EXTRA_READ_ONLY, false);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_tasks_pager;
    }

    @Override
    protected void initPresenter() {
        // Reads questId and readOnly, so the values are right only once getExtras has filled them.
        presenter = new TasksPresenter(this, questId, readOnly, ADAFrameworkHelper.getInstance(this), GartaViaApiModule.getService());
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.unregister(this);
    }

    @Override
    protected boolean isFirstLevel() {
        return false;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Fills the @InjectView fields through TasksPagerActivity$$ViewInjector; the adapter below
        // needs pager to be set.
        ButterKnife.inject(this);

        pagerAdapter = new TasksPagerAdapter(getSupportFragmentManager(), this, pager, readOnly);
        pager.setAdapter(pagerAdapter);
        pager.addLayer(first_layer);
    }

    @Override
    public void displayPagerBackground(String backgroundImageUrl) {
        // The image is cropped to fill 1600 by 900 and blurred before it is shown. The parallax
        // loading image appears if the load fails.
        Picasso.with(this).load(backgroundImageUrl)
                .centerCrop()
                .resize(1600, 900)
                .transform(new BlurTransform(this))
                .placeholder(R.drawable.empty_image_square_3)
                .error(R.drawable.parallax_loading_bg)
                .into(ivPagerBackground);
    }

    @Override
    public void displayTasks(List<Task> tasks) {
        Crashlytics.log(Log.DEBUG, TAG, "[TasksPagerActivity - displayTasks] - (line 81): ");
        pagerAdapter.setElements(tasks);
        // A limit equal to the task count keeps every page's fragment alive while it is out of
        // view.
        pager.setOffscreenPageLimit(tasks.size());
        // currentPage ends one above the number of leading completed tasks. For done, done, open,
        // open it ends at 3, so the bar shows 2/4 and three pages are reachable. A completed task
        // after an open one is not counted.
        int currentPage = 1;
        for (Task task : tasks) {
            if (task.isCompleted()) {
                currentPage++;
            } else {
                break;
            }
        }
        pbTasks.setMax(tasks.size());
        pbTasks.setProgress(currentPage - 1);
        // Adds nothing; it only writes the counter text from the values set above.
        updateProgress(false);
        // With all four tasks done currentPage is 5, which the adapter cuts to 4.
        pagerAdapter.setCurrentPage(currentPage);
    }

    private void updateProgress(boolean addOne) {
        // addOne moves the bar one step before the text is rebuilt, e.g. 2 of 4 becomes "3/4".
        pbTasks.setProgress((addOne ? 1 : 0) + pbTasks.getProgress());
        tvTaskCompleted.setText(pbTasks.getProgress() + "/" + pbTasks.getMax());
    }

    @Override
    public void displayNextTask() {
        // The quest is saved before the next page is unlocked and shown.
        presenter.saveQuest();
        updateProgress(true);
        pagerAdapter.moveNext();
    }

    @Override
    public void onCreateTaskView(Task task) {
        // Sends stats for the task with the number of pages now reachable, not the total task
        // count.
        presenter.sendStatsToAPI(task, pagerAdapter.getCount());
    }

    @Override
    public void displayQuestResults(String questId) {
        Crashlytics.log(Log.DEBUG, TAG, "[TasksPagerActivity - navigateToShowTasks] - (line 136): ");

        Intent i = new Intent(this, QuestResultActivity.class);
        i.putExtra(QuestResultActivity.INTENT_EXTRA_QUEST_ID, questId);
        startActivity(i);
        // The caller gets RESULT_OK and this activity closes, so going back from the results does
        // not return to the pager.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void finishQuest() {
        presenter.saveQuest();
        presenter.sendAnswers(this);
    }

    @Override
    public void displayInProgressNotification() {
        // The Handler posts to the calling thread's looper, so the notification appears one second
        // later, built with the current questId.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotifyManager.getInstance(TasksPagerActivity.this).showNotificationForTasks(questId);
            }
        }, 1000);
    }

    @Override
    public void displayLoading(boolean show) {
        if (show) {
            // One dialog instance is created and then reused for every show.
            if (dialogFragment == null) {
                dialogFragment = new LoadingDialogFragment();
            }

            dialogFragment.show(getSupportFragmentManager(), TAG_LOADING_FRAGMENT);

        } else {
            // Dismissing a dialog that was never created or shown can throw; the error is only
            // logged.
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "[TasksPagerActivity - displayLoading] - (line 232): ", e);
            }
            // Hiding the loader always asks the presenter for the tasks, whether or not the
            // dismiss worked.
            presenter.needTasks();
        }
    }

    @Override
    public void createFakeNotification(String idQuest) {
        Crashlytics.log(Log.DEBUG, TAG, "[TasksPagerActivity - createFakeNotification] - (line 239): for id: " + idQuest);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(AlarmReceiver.ACTION_QUEST_VALIDATED);
        intent.putExtra(AlarmReceiver.INTENT_EXTRA_QUEST_ID, idQuest);
        // Broadcast carrying the quest id, fired FAKE_VALIDATION_NOTIFICATION_TIMER seconds from
        // now. A pending one is updated to carry this quest id.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        // add the specified number of seconds
        cal.add(Calendar.SECOND, FAKE_VALIDATION_NOTIFICATION_TIMER);

        // RTC_WAKEUP counts wall-clock time and wakes the device, so the broadcast goes out 61
        // seconds later even if the device sleeps.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmIntent);
    }

    @Override
    public void cancelScheduledNotifications(String idQuest) {
        NotifyManager.getInstance(this).cancelScheduledNotificationsForQuest(idQuest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied right after the back handling, giving a slide-out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The loading dialog; public static, as the fragment manager needs to re-create it.
     */
    public static class LoadingDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Inflated with no parent, then used as the whole dialog content.
            View view = View.inflate(getActivity(), R.layout.dialog_fragment_progress, null);

            Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).setCancelable(false)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogFragment) {
                        }
                    })
                    .create();
            return dialog;
        }
    }
}
