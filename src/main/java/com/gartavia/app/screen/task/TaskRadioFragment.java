/*
 * Shows a multiple-choice task. setupLayout fills in the question, adds one radio button per
 * option from the task, and shows a picture and a video thumbnail when the task has them.
 * safeGetRadio reads the chosen option back from the RadioGroup, both to store it in the task's
 * Answer during validateAndUpdateTask and to build the share text. Completion needs a selected
 * option and, when a local video is attached, a videoSeen flag set by the result of the video
 * popup.
 */
package com.gartavia.app.screen.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.model.Answer;
import com.gartavia.app.model.Task;
import com.gartavia.app.screen.activities.TaskVideoPopup;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TaskRadioFragment extends TaskFragment {

    private static final String TAG = TaskRadioFragment.class.getSimpleName();

    @InjectView(R.id.tv_task_question) TextView tvTaskQuestion;
    @InjectView(R.id.rb_task_answer) RadioGroup rbTaskOptions;
    @InjectView(R.id.iv_task_image) ImageView ivTaskImage;
    @InjectView(R.id.iv_task_image_video) ImageView ivTaskImageVideo;

    @InjectView(R.id.iv_play) ImageView ivPlay;

    private static final int RESULT_POPUP = 124;

    /**
     * Returns null for a null task; otherwise it stores the task and both flags as arguments for
     * the base onCreateView.
     */
    public static TaskFragment newInstance(Task task, boolean readOnly, boolean lastTask) {
        if(task == null) return null;
        TaskFragment f = new TaskRadioFragment();
        Bundle args = new Bundle();
        args.putParcelable(INTENT_EXTRA_TASK, task);
        args.putBoolean(INTENT_EXTRA_READ_ONLY, readOnly);
        args.putBoolean(INTENT_EXTRA_LAST_TASK, lastTask);
        f.setArguments(args);
        return f;
    }

//region TaskFragment

    @Override
    protected int getLayout() {
        return R.layout.fragment_task_type_radio;
    }

    @Override
    protected void setupLayout() {
        tvTaskQuestion.setText(task.getQuestion());
        // With no option list the group stays empty, so nothing can be selected and validation
        // fails.
        if(rbTaskOptions != null && task.getRadio() != null) {
            fillRadioButtons(task.getRadio());
        }

        if (!TextUtils.isEmpty(task.getPictureLocal())) {
            File file = new File(task.getPictureLocal());
            Picasso.with(getActivity()).load(file).fit().placeholder(R.drawable.empty_img_large).error(R.drawable.placeholdrer_error).into(ivTaskImage);
            ivTaskImage.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(task.getPicture())) {
            Picasso.with(getActivity()).load(task.getPicture()).fit().placeholder(R.drawable.empty_img_large).error(R.drawable.placeholdrer_error).into(ivTaskImage);
            ivTaskImage.setVisibility(View.VISIBLE);
        }

        // A non-empty local video path makes videoSeen false whether or not the file exists, so a
        // chosen option alone cannot complete the task until the popup reports the video as seen.
        if(!TextUtils.isEmpty(task.getVideoLocal())) {
            File video = new File(task.getVideoLocal());
            if (video.exists()) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(task.getVideoLocal());
                // A frame from the start of the video becomes the thumbnail.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0);
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    // Only the native resources are freed here; the frame is already taken.
                }

                ivTaskImageVideo.setImageBitmap(bitmap);
                ivTaskImageVideo.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);

                videoSeen = false;
            } else {
                Picasso.with(getActivity()).load(R.drawable.video_not_found).error(R.drawable.placeholdrer_error).into(ivTaskImageVideo);
                ivTaskImageVideo.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);

                videoSeen = false;
            }
        }
    }

//endregion

    private void fillRadioButtons(List<String> radio) {
        // The saved answer, if any, decides which option starts checked, so reopening a task shows
        // the earlier choice.
        String checkedRadio = task.getAnswer().getRadio();
        for(String radioOption : radio) {
            // Each option gets a fresh button inflated without a parent; in read-only mode it can
            // be neither clicked nor focused, so the saved choice cannot change.
            RadioButton rb = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.view_quest_radio_button, null);
            rb.setText(radioOption);
            rb.setTextColor(getResources().getColor(android.R.color.white));
            rb.setClickable(!readOnly);
            rb.setFocusable(!readOnly);
            rbTaskOptions.addView(rb);
            // The button is checked by the id it has once it is in the group; if two options share
            // the saved text, each is checked in turn and the group keeps the last.
            if(!TextUtils.isEmpty(checkedRadio) && checkedRadio.equals(radioOption)) {
                rbTaskOptions.check(rb.getId());
            }
        }
    }

    @Override
    public boolean validateAndUpdateTask() {
        Answer answer = task.getAnswer();
        // The current selection replaces the stored one; for example, with no checked button null
        // is stored and the task stays incomplete.
        answer.setRadio(safeGetRadio());
        task.setCompleted(!TextUtils.isEmpty(answer.getRadio()) && videoSeen);
        return task.isCompleted();
    }

    @Override
    protected Intent getShareIntent() {
        return getDefaultShareIntent(safeGetRadio(), task.getQuestion());
    }

    @Override
    protected String getTaskIncompleteReason() {
        String error = null;
        // Reports the video first, since an unwatched video blocks completion even with an option
        // chosen.
        if (!videoSeen) {
            error = getActivity().getString(R.string.error_must_to_see_video);
        } else {
            error = getActivity().getString(R.string.error_must_to_select_one_option);
        }
        return error;
    }

    private String safeGetRadio() {
        if(rbTaskOptions != null) {
            int id = rbTaskOptions.getCheckedRadioButtonId();
            // -1 is the group's value for no checked button; otherwise the button is found in the
            // fragment's view and its label is returned.
            if(id != -1) {
                RadioButton radioButton = (RadioButton) getView().findViewById(id);
                return (String) radioButton.getText();
            }
        }
        return null;
    }

    @OnClick(R.id.iv_task_image_video)
    protected void OnMiniatureVideoClick() {
        // Opens the popup with the local video path and waits for the result that can mark the
        // video as seen.
        Intent intent = new Intent(getActivity(), TaskVideoPopup.class);
        intent.putExtra(TaskVideoPopup.INTENT_EXTRA_VIDEO_URL, task.getVideoLocal());
        startActivityForResult(intent, RESULT_POPUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_POPUP && resultCode == Activity.RESULT_OK ) {
            // Only an OK result counts, and a missing extra reads as not seen.
            videoSeen = data.getBooleanExtra("videoSeen", false);
            Crashlytics.log(Log.DEBUG, TAG, "[TaskActionFragment - onActivityResult]: - videoSeen: " + videoSeen);
        }
    }

}
