package com.gartavia.app.screen.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gartavia.app.R;
import com.gartavia.app.helper.AnalyticsTracker;
import com.gartavia.app.helper.BusHelper;
import com.gartavia.app.model.Task;

/**
 * Base page for one task in the quest pager. Subclasses supply the layout, validation, share
 * intent and incomplete reason. The arguments must carry the three extras that the subclasses'
 * newInstance writes.
 */
public abstract class TaskFragment extends Fragment {

    private static final String TAG = TaskFragment.class.getSimpleName();

    protected static final String INTENT_EXTRA_TASK = "task_bundle";
    protected static final String INTENT_EXTRA_READ_ONLY = "intent_extra_read_only";
    protected static final String INTENT_EXTRA_LAST_TASK = "intent_extra_last_task";

    @InjectView(R.id.b_next)
    protected Button bNext;

    protected Task task;
    protected boolean readOnly;
    protected boolean lastTask;
    /**
     * Starts as true so a task without a video never blocks completion. Subclasses set it to false
     * when they show a video thumbnail.
     */
    protected boolean videoSeen = true;

    protected ITasksPagerScreen tasksPagerScreen;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ITasksPagerScreen. The rethrow fails at attach time
        // with a message naming the activity.
        try {
            tasksPagerScreen = (ITasksPagerScreen) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + ITasksPagerScreen.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //get the actual task model
        task = getArguments().getParcelable(INTENT_EXTRA_TASK);
        //read only or not
        readOnly = getArguments().getBoolean(INTENT_EXTRA_READ_ONLY);
        //last task (or not)
        lastTask = getArguments().getBoolean(INTENT_EXTRA_LAST_TASK);
        //load this fragment view (sub class choose the right layout)
        int layout = getLayout();
        // attachToRoot is false because the caller adds the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(layout, container, false);
        // Injection must come before initPresenters and setupLayout, since both use bound views.
        ButterKnife.inject(this, rootView);
        //init MVP presenter(s)
        initPresenters();
        //sets up the sub-fragment layout
        setupLayout();
        // If this is the last task, the button shows the finish quest label
        if(lastTask) {
            // The finish-quest label wins over any custom button text from the task.
            bNext.setText(getActivity().getString(R.string.button_finish_quest));
        } else if (!TextUtils.isEmpty(task.getButtonText())) {
            bNext.setText(task.getButtonText());
        }
        // Completed or read-only tasks hide the button, so onNextClick cannot run for them.
        if(task.isCompleted() || readOnly) {
            bNext.setVisibility(View.GONE);
        }
        tasksPagerScreen.onCreateTaskView(task);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed. Each register here is paired with the unregister in
        // onPause.
        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.unregister(this);
    }

    /**
     * Shares the task answer to all the share-able action apps available on the
     * device. The user will be prompted to choose an app.
     * @param taskId id of the task that is being shared
     */
    protected void onShareAnswer(String taskId, Intent shareIntent) {
        // A null intent means there is nothing to share: nothing is tracked and no chooser opens.
        if (shareIntent != null) {
            AnalyticsTracker.trackShareTask(taskId);
            startActivity(Intent.createChooser(shareIntent, getActivity().getString(R.string.title_share_answer)));
        }
    }

    /**
     * answer and question fill the format arguments of share_answer_message, in that order.
     */
    protected Intent getDefaultShareIntent(String answer, String question) {
        String shareBody = getActivity().getString(R.string.share_answer_message, answer, question);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_label));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        return sharingIntent;
    }

//region ABSTRACT and PROTECTED

    /**
     * Inits and setups various MVP presenters.
     * Override this when using a fragment with supporting MVP.
     */
    protected void initPresenters() { }

    /**
     * Gets this sub-fragment layout resource id that will be inflated during {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @return task sub-fragment layout resource id
     */
    protected abstract int getLayout();

    /**
     * Sets this sub-fragment layout. Has previous access to #lastTask so the next button
     * can be proper set here
     */
    protected abstract void setupLayout();

    protected abstract Intent getShareIntent();

    protected abstract String getTaskIncompleteReason();

    public abstract boolean validateAndUpdateTask();

//endregion

//region Listeners

    @OnClick(R.id.b_next)
    public void onNextClick(View view) {
        // An optional task counts as completed even when validation fails. This overwrites
        // whatever completed flag validateAndUpdateTask set.
        task.setCompleted(validateAndUpdateTask() || task.isOptional());
        if (task.isCompleted()) {
            if(lastTask) {
                tasksPagerScreen.finishQuest();
            } else {
                tasksPagerScreen.displayNextTask();
            }
            // The button is hidden once the pager has moved on, so a second tap cannot advance
            // twice.
            view.setVisibility(View.GONE);
            // Sharing happens only for an accepted task, after the pager has been told to move on.
            if (task.isShare()) {
                onShareAnswer(task.getId(), getShareIntent());
            }
        } else {
            tasksPagerScreen.displayError(getTaskIncompleteReason());
        }
    }

//endregion
}
