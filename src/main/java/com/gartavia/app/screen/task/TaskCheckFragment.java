/*
 * A task page where the user ticks offered options and watches a video. setupLayout builds one
 * checkbox per option, pre-ticking those already saved in the answer, and shows the image and
 * video thumbnail the same way the action task does. validateAndUpdateTask copies the ticked
 * labels into the answer. It marks the task completed only when at least one option is ticked and
 * the popup has reported the video as seen.
 */
package com.gartavia.app.screen.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.model.Answer;
import com.gartavia.app.model.Task;
import com.gartavia.app.screen.activities.TaskVideoPopup;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaskCheckFragment extends TaskFragment {

	private static final String			TAG		= TaskCheckFragment.class.getSimpleName();
	private static final int			RESULT_POPUP	= 124;

	@InjectView(R.id.tv_task_question)
	TextView					tvTaskQuestion;

	@Optional
	@InjectView(R.id.ll_task_answer)
	LinearLayout				lnTaskChecks;

	@InjectView(R.id.iv_task_image)
	ImageView	ivTaskImage;

	@InjectView(R.id.iv_task_image_video)
	ImageView	ivTaskImageVideo;

	@InjectView(R.id.iv_play)
	ImageView	ivPlay;


	/**
	 * Checkboxes created by fillCheckBoxes, in option order; safeGetChecks reads their ticked
	 * state.
	 */
	private ArrayList<CheckBox>	checkBoxes	= new ArrayList<CheckBox>();


	/**
	 * A null task gives null; otherwise the task and flags go into the arguments bundle.
	 */
	public static TaskFragment newInstance(Task task, boolean readOnly, boolean lastTask) {
		TaskFragment f;
		if (task == null) {
			f = null;
		} else {
			f = new TaskCheckFragment();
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
		return R.layout.fragment_task_type_check;
	}

	@Override
	protected void setupLayout() {
		Crashlytics.log(Log.DEBUG, TAG, "[TaskCheckFragment - setupLayout] - (line 60): " + task);

		tvTaskQuestion.setText(task.getQuestion());

		// Checkboxes are built only when the layout has the container and the task has an option
		// list.
		if (lnTaskChecks != null && task.getCheck() != null) {
			fillCheckBoxes(task.getCheck());
		}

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
			// The frame at time zero becomes the thumbnail, and videoSeen is cleared, so the video
			// must be watched again after each layout setup.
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
				Picasso.with(getActivity()).load(R.drawable.video_not_found).error(R.drawable.placeholdrer_error).into(ivTaskImageVideo);
				ivTaskImageVideo.setVisibility(View.VISIBLE);
				ivPlay.setVisibility(View.VISIBLE);
				this.videoSeen = false;
			}
		}
	}

	private void fillCheckBoxes(List<String> check) {
		// Options already in the saved answer start ticked, matched by exact string equality with
		// the option text.
		ArrayList<String> checkedBoxes = task.getAnswer().getCheck();

		for (String checkOption : check) {
			CheckBox cb = (CheckBox) getActivity().getLayoutInflater().inflate(R.layout.view_quest_checkbox, null);
			cb.setText(checkOption);
			cb.setTextColor(getResources().getColor(android.R.color.white));

			// In read-only mode the boxes cannot be clicked or focused, so saved answers are shown
			// but cannot be changed by touch.
			cb.setClickable(!readOnly);
			cb.setFocusable(!readOnly);

			// Each option is compared with every saved value. For example, options A, B and C with
			// saved [B] leave only B ticked, and a saved value that matches no option is ignored.
			for (CharSequence text : checkedBoxes) {
				if (text.equals(checkOption)) {
					cb.setChecked(true);
				}
			}

			lnTaskChecks.addView(cb);
			checkBoxes.add(cb);
		}
	}

	@Override
	public boolean validateAndUpdateTask() {
		Answer answer = task.getAnswer();
		ArrayList<String> checks = safeGetChecks();
		answer.setCheck(checks);
		// Completion needs a non-null, non-empty list and a watched video; for example, one ticked
		// box with videoSeen false leaves the task incomplete.
		task.setCompleted(answer.getCheck() != null && answer.getCheck().size() > 0 && this.videoSeen);
		return task.isCompleted();
	}

	@Override
	protected String getTaskIncompleteReason() {
		String error;
		// An unwatched video is reported first even when no option is ticked; only once the video
		// is seen does the message ask for an option.
		if (!this.videoSeen) {
			error = getActivity().getString(R.string.error_must_to_see_video);
		} else {
			error = getActivity().getString(R.string.error_must_to_check_one_option_at_less);
		}
		return error;
	}

	@Override
	protected Intent getShareIntent() {
		// The share text is the list's string form, such as "[A, B]", or "null" when the container
		// is absent.
		return getDefaultShareIntent(String.valueOf(safeGetChecks()), task.getQuestion());
	}

	/**
	 * Returns null rather than an empty list when the layout has no answer container; otherwise it
	 * returns the text of each ticked box in creation order.
	 */
	private ArrayList<String> safeGetChecks() {
		ArrayList<String> checks = null;
		if (lnTaskChecks != null) {
			checks = new ArrayList<String>();
			for (int i = 0; i < checkBoxes.size(); i++) {
				CheckBox cb = checkBoxes.get(i);
				if (cb.isChecked()) {
					checks.add(String.valueOf(cb.getText()));
				}
			}
		}
		return checks;
	}

	@OnClick(R.id.iv_task_image_video)
	protected void OnMiniatureVideoClick() {
		Intent intent = new Intent(getActivity(), TaskVideoPopup.class);
		intent.putExtra(TaskVideoPopup.INTENT_EXTRA_VIDEO_URL, task.getVideoLocal());
		startActivityForResult(intent, RESULT_POPUP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == RESULT_POPUP)
		 && (resultCode == android.app.Activity.RESULT_OK)) {
			// A result missing the extra counts as not seen.
			this.videoSeen = data.getBooleanExtra("videoSeen", false);
			Crashlytics.log(Log.DEBUG, TAG, "[TaskCheckFragment - onActivityResult]: - videoSeen: " + videoSeen);
		}
	}
}
