/*
 * Shows a task answered with a star rating, plus an optional picture and video thumbnail, and
 * writes the rating back into the task's Answer. newInstance packs the task and its flags into
 * arguments, and setupLayout fills the views from the task. validateAndUpdateTask copies the bar's
 * progress into the answer and marks the task completed only when the rating is above zero and
 * videoSeen is true. Tapping the thumbnail opens TaskVideoPopup, and its result sets videoSeen.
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
import android.widget.RatingBar;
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

/**
 * Represents a task answered with a rating
 * 
 */
public class TaskRatioFragment extends TaskFragment {
	private static final String TAG = TaskRatioFragment.class.getSimpleName();

	/**
	 * Returns null for a null task instead of a fragment, so callers must check the result.
	 */
	public static TaskFragment newInstance(final Task task, final boolean readOnly, final boolean lastTask) {
		if (task == null) {
			return null;
		}
		final TaskFragment fragment = new TaskRatioFragment();
		final Bundle args = new Bundle();
		args.putParcelable(INTENT_EXTRA_TASK, task);
		args.putBoolean(INTENT_EXTRA_READ_ONLY, readOnly);
		args.putBoolean(INTENT_EXTRA_LAST_TASK, lastTask);

		fragment.setArguments(args);
		return fragment;
	}

	// activity requests
	private static final int RESULT_POPUP = 124;

	@Override
	protected int getLayout() {
		return R.layout.fragment_task_type_ratio;
	}

	@InjectView(R.id.tv_task_question)
	TextView tvTaskQuestion;

	@InjectView(R.id.iv_task_image)
	ImageView ivTaskImage;

	@InjectView(R.id.iv_task_image_video)
	ImageView ivTaskImageVideo;

	@InjectView(R.id.iv_play)
	ImageView ivPlay;

	@InjectView(R.id.rating_task_answer)
	RatingBar rbTaskAnswer;

	@Override
	protected void setupLayout() {
		tvTaskQuestion.setText(task.getQuestion());
		fillRatingBar();

		// A local picture path wins over the remote picture. With neither, the image view keeps
		// the visibility its layout gives it.
		if (!TextUtils.isEmpty(task.getPictureLocal())) {
			final File file = new File(task.getPictureLocal());
			Picasso.with(getActivity()).load(file).fit().placeholder(R.drawable.empty_img_large)
					.error(R.drawable.placeholdrer_error).into(ivTaskImage);
			ivTaskImage.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(task.getPicture())) {
			Picasso.with(getActivity()).load(task.getPicture()).fit().placeholder(R.drawable.empty_img_large)
					.error(R.drawable.placeholdrer_error).into(ivTaskImage);
			ivTaskImage.setVisibility(View.VISIBLE);
		}

		// With a local video path, completion depends on watching it. videoSeen is reset to false
		// whether or not the file exists, so completion stays blocked until the popup reports the
		// video as seen.
		if (!TextUtils.isEmpty(task.getVideoLocal())) {
			final File f = new File(task.getVideoLocal());
			if (f.exists()) {
				// create thumb from video
				final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				mediaMetadataRetriever.setDataSource(task.getVideoLocal());
				// Takes the frame at time zero as the thumbnail before the retriever is released.
				final Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(0);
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
				// The video doesn't exist on the fs. show a placeholder image
				// instead
				Picasso.with(getActivity()).load(R.drawable.video_not_found).error(R.drawable.placeholdrer_error)
						.into(ivTaskImageVideo);
				ivTaskImageVideo.setVisibility(View.VISIBLE);
				ivPlay.setVisibility(View.VISIBLE);
				videoSeen = false;
			}
		}

		rbTaskAnswer.setFocusable(!readOnly);
		rbTaskAnswer.setEnabled(!readOnly);
	}

	/**
	 * Sizes the bar to the task's rating maximum, then restores the saved answer rating. For
	 * example, a maximum of 5 gives five stars and a progress range of 0 to 5. task.getAnswer()
	 * must be non-null here.
	 */
	private void fillRatingBar() {
		final int max = task.getRating();
		if (rbTaskAnswer != null) {
			rbTaskAnswer.setMax(max);
			rbTaskAnswer.setNumStars(max);
			rbTaskAnswer.setProgress(task.getAnswer().getRating());
		}
	}

	@Override
	public boolean validateAndUpdateTask() {
		final Answer answer = task.getAnswer();
		answer.setRating(rbTaskAnswer.getProgress());
		// For example, a rating of 3 with videoSeen false leaves the task incomplete, and
		// getTaskIncompleteReason then reports the video message.
		task.setCompleted(answer.getRating() > 0 && videoSeen);
		return task.isCompleted();
	}

	@Override
	protected Intent getShareIntent() {
		// Shares the bar's current progress as text, or 0 when the bar isn't bound.
		return getDefaultShareIntent(String.valueOf(safeGetRating()), task.getQuestion());
	}

	@Override
	protected String getTaskIncompleteReason() {
		// The video check comes first, so an unwatched video is reported even when the rating is
		// also zero.
		if (!videoSeen) {
			return getActivity().getString(R.string.error_must_to_see_video);
		}
		return getActivity().getString(R.string.error_must_to_rate);
	}

	private int safeGetRating() {
		if (rbTaskAnswer != null) {
			return rbTaskAnswer.getProgress();
		}
		return 0;
	}

	@OnClick(R.id.iv_task_image_video)
	protected void OnMiniatureVideoClick() {
		final Intent i = new Intent(getActivity(), TaskVideoPopup.class);
		i.putExtra(TaskVideoPopup.INTENT_EXTRA_VIDEO_URL, task.getVideoLocal());
		startActivityForResult(i, RESULT_POPUP);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case RESULT_POPUP: {
			if (resultCode == Activity.RESULT_OK) {
				// Only an OK result updates videoSeen, and a missing extra counts as not seen.
				videoSeen = data.getBooleanExtra("videoSeen", false);
				Crashlytics.log(Log.DEBUG, TAG, "[TaskActionFragment - onActivityResult]: - videoSeen: " + videoSeen);
			}
		}
			break;

		default:
			break;
		}
	}
}
