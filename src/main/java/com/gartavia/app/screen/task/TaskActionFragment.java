/*
 * A task page whose only requirement is watching a video. setupLayout fills in the question and an
 * image, preferring a local file over the remote picture. When a local video path is set, it also
 * shows a first-frame thumbnail with a play icon. Tapping the thumbnail opens TaskVideoPopup for a
 * result, and its videoSeen extra is stored in the inherited videoSeen flag. validateAndUpdateTask
 * turns that flag into the task's completed state.
 */
package com.gartavia.app.screen.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

public class TaskActionFragment extends TaskFragment {

	private static final String TAG = TaskActionFragment.class.getSimpleName();
	/**
	 * Request code for the video popup; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int RESULT_POPUP = 124;

	@InjectView(R.id.tv_task_question)
	TextView	tvTaskQuestion;

	@InjectView(R.id.iv_task_image)
	ImageView	ivTaskImage;

	@InjectView(R.id.iv_task_image_video)
	ImageView	ivTaskImageVideo;

	@InjectView(R.id.iv_play)
	ImageView	ivPlay;

	/**
	 * Returns null for a null task; otherwise the task and both flags travel in the arguments
	 * bundle, so they survive fragment recreation.
	 */
	public static TaskFragment newInstance(Task task, boolean readOnly, boolean lastTask) {
		TaskFragment f;
		if (task == null) {
			f = null;
		} else {
			f = new TaskActionFragment();
			Bundle args = new Bundle();
			args.putParcelable(INTENT_EXTRA_TASK, task);
			args.putBoolean(INTENT_EXTRA_READ_ONLY, readOnly);
			args.putBoolean(INTENT_EXTRA_LAST_TASK, lastTask);
			f.setArguments(args);
		}

		return f;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_task_type_action;
	}

	@Override
	protected void setupLayout() {

		Crashlytics.log(Log.DEBUG, TAG, "[TaskActionFragment - setupLayout] - (line 64): " + task);

		tvTaskQuestion.setText(task.getQuestion());
		// When neither picture path is set, the image view keeps the visibility its layout
		// defines.
		if (!TextUtils.isEmpty(task.getPictureLocal())) {
			File file = new File(task.getPictureLocal());
			Picasso.with(getActivity()).load(file).fit().placeholder(R.drawable.empty_img_large).error(R.drawable.placeholdrer_error).into(ivTaskImage);
			ivTaskImage.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(task.getPicture())) {
			Picasso.with(getActivity()).load(task.getPicture()).fit().placeholder(R.drawable.empty_img_large).error(R.drawable.placeholdrer_error).into(ivTaskImage);
			ivTaskImage.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(task.getVideoLocal())) {
			File video = new File(task.getVideoLocal());
			// The frame at time zero becomes the thumbnail, and videoSeen is set false, so after
			// each run of setupLayout the video must be watched again.
			if (video.exists()) {
				MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				mediaMetadataRetriever.setDataSource(task.getVideoLocal());
				Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0);
				try {
					mediaMetadataRetriever.release();
				} catch (IOException e) {
					// Only the native resources are freed here; the frame is already taken.
				}
				ivTaskImageVideo.setImageBitmap(bitmap);
				ivTaskImageVideo.setVisibility(View.VISIBLE);
				ivPlay.setVisibility(View.VISIBLE);
				this.videoSeen = false;
			} else {
				// A path whose file is gone shows a not-found image, yet the thumbnail stays
				// tappable and videoSeen is still cleared.
				Picasso.with(getActivity()).load(R.drawable.video_not_found).error(R.drawable.placeholdrer_error).into(ivTaskImageVideo);
				ivTaskImageVideo.setVisibility(View.VISIBLE);
				ivPlay.setVisibility(View.VISIBLE);
				this.videoSeen = false;
			}
		}
	}

	@Override
	public boolean validateAndUpdateTask() {
		Answer answer = task.getAnswer();
		// The answer is always flagged as an action task, so completion depends only on videoSeen,
		// which stays false until the popup reports true.
		answer.setActionTask(true);
		task.setCompleted(answer.isActionTask() && this.videoSeen);
		return task.isCompleted();
	}

	@Override
	protected String getTaskIncompleteReason() {
		// An unwatched video is the only way this task can be incomplete, so one message covers
		// every case.
		return getActivity().getString(R.string.error_must_to_see_video);
	}

	@Override
	protected Intent getShareIntent() {
		// This task type supplies no share intent.
		return null;
	}

	@OnClick(R.id.iv_task_image_video)
	protected void OnMiniatureVideoClick() {
		Intent intent = new Intent(getActivity(), TaskVideoPopup.class);
		intent.putExtra(TaskVideoPopup.INTENT_EXTRA_VIDEO_URL, task.getVideoLocal());
		startActivityForResult(intent, RESULT_POPUP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == RESULT_POPUP) && (resultCode == android.app.Activity.RESULT_OK)) {
			// A popup result without the extra counts as not seen.
			this.videoSeen = data.getBooleanExtra("videoSeen", false);
			Crashlytics.log(Log.DEBUG, TAG, "[TaskActionFragment - onActivityResult]: - videoSeen: " + videoSeen);
		}
	}
}
