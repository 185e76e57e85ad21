/*
 * Shows a task answered with free text, typed or dictated through the platform speech recognizer,
 * plus an optional picture and video thumbnail. setupLayout restores the saved answer text and
 * media. validateAndUpdateTask copies the field's text into the Answer and marks the task
 * completed only when the text is non-empty and videoSeen is true. Two activity results come back
 * to onActivityResult: speech text for the field, and from TaskVideoPopup, whether the video was
 * seen.
 */
package com.gartavia.app.screen.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.customViews.FloatLabelEditText;
import com.gartavia.app.model.Answer;
import com.gartavia.app.model.Task;
import com.gartavia.app.screen.activities.TaskVideoPopup;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Represents a task with simple text
 * 
 */
public class TaskSimpleTextFragment extends TaskFragment {
	private static final String TAG = TaskSimpleTextFragment.class.getSimpleName();

	/**
	 * Returns null for a null task. Otherwise it stores the task and the read-only and last-task
	 * flags as arguments.
	 */
	public static TaskFragment newInstance(final Task task, final boolean readOnly, final boolean lastTask) {
		if (task == null) {
			return null;
		}
		final TaskFragment fragment = new TaskSimpleTextFragment();
		final Bundle args = new Bundle();
		args.putParcelable(INTENT_EXTRA_TASK, task);
		args.putBoolean(INTENT_EXTRA_READ_ONLY, readOnly);
		args.putBoolean(INTENT_EXTRA_LAST_TASK, lastTask);

		fragment.setArguments(args);
		return fragment;
	}

	// activity requests
	private static final int RESULT_SPEECH = 123;
	/**
	 * Request codes tell the speech recognizer result apart from the video popup result in
	 * onActivityResult.
	 */
	private static final int RESULT_POPUP = 124;

	@Override
	protected int getLayout() {
		return R.layout.fragment_task_type_text;
	}

	@InjectView(R.id.tv_task_question)
	TextView tvTaskQuestion;

	@InjectView(R.id.et_task_answer)
	FloatLabelEditText etTaskAnswer;

	@InjectView(R.id.iv_task_image)
	ImageView ivTaskImage;

	@InjectView(R.id.iv_task_image_video)
	ImageView ivTaskImageVideo;

	@InjectView(R.id.iv_play)
	ImageView ivPlay;

	@InjectView(R.id.ib_mic)
	ImageButton ibMic;

	@Override
	protected void setupLayout() {
		Crashlytics.log(Log.DEBUG, TAG, "[TaskSimpleTextFragment - setupLayout] - (line 71): read only? " + readOnly);
		tvTaskQuestion.setText(task.getQuestion());

		final Answer answer = task.getAnswer();
		// Only a non-empty saved text is written, so otherwise the field keeps its layout default.
		if (answer != null && !TextUtils.isEmpty(answer.getText())) {
			etTaskAnswer.setText(task.getAnswer().getText());
		}

		// A local picture path takes precedence over the remote one.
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

		// Any local video path, present on disk or not, resets videoSeen to false. The answer then
		// cannot complete until the popup reports the video as seen.
		if (!TextUtils.isEmpty(task.getVideoLocal())) {
			final File f = new File(task.getVideoLocal());
			if (f.exists()) {
				// create thumb from video
				final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				mediaMetadataRetriever.setDataSource(task.getVideoLocal());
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

		// Read-only mode disables both typing and dictation.
		etTaskAnswer.getEditText().setFocusable(!readOnly);
		etTaskAnswer.getEditText().setEnabled(!readOnly);
		ibMic.setEnabled(!readOnly);
	}

	@Override
	public boolean validateAndUpdateTask() {
		final Answer answer = task.getAnswer();
		answer.setText(safeGetSimpleText());
		// For example, the text "yes" with videoSeen false stays incomplete, and empty text is
		// incomplete regardless of the video.
		task.setCompleted(!TextUtils.isEmpty(answer.getText()) && videoSeen);
		return task.isCompleted();
	}

	@Override
	protected String getTaskIncompleteReason() {
		if (!videoSeen) {
			return getActivity().getString(R.string.error_must_to_see_video);
		}
		return getActivity().getString(R.string.error_must_to_answer_the_question);
	}

	@Override
	protected Intent getShareIntent() {
		return getDefaultShareIntent(task.getAnswer().getText(), task.getQuestion());
	}

	private String safeGetSimpleText() {
		// Returns null when the field isn't bound, which the completion check treats as empty.
		return etTaskAnswer != null ? etTaskAnswer.getText() : null;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The base class sees every result before the request code is matched here.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_SPEECH: {
			if (resultCode == Activity.RESULT_OK && null != data) {
				final ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (text != null && !text.isEmpty()) {
					// The recognizer's first result becomes the answer, and later alternatives are
					// ignored.
					etTaskAnswer.setText(text.get(0));
				}
			}
			break;
		}

		case RESULT_POPUP: {
			if (resultCode == Activity.RESULT_OK) {
				// Only an OK popup result changes videoSeen, and a missing extra counts as not
				// seen.
				videoSeen = data.getBooleanExtra("videoSeen", false);
				Crashlytics.log(Log.DEBUG, TAG, "[TaskSimpleTextFragment - onActivityResult]: - videoSeen: "
						+ videoSeen);
			}
		}
			break;

		default:
			break;
		}
	}

	@OnClick(R.id.ib_mic)
	public void onClickMic(final View v) {
		// Asks for free-form recognition in the device's default locale and waits for the result
		// under RESULT_SPEECH.
		final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		final Locale defaultLocale = Locale.getDefault();
		// Free-form speech in the default locale's language tag. For example, an English US locale
		// gives "en-US".
		final String language = defaultLocale.toLanguageTag();

		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
		try {
			startActivityForResult(intent, RESULT_SPEECH);
			// The field is cleared only once the recognizer has launched, so a cancelled dictation
			// leaves it empty. When no recognizer exists, the exception path keeps the current
			// text and shows an error instead.
			etTaskAnswer.setText("");
		} catch (final ActivityNotFoundException a) {
			tasksPagerScreen.displayError("Opps! Your device doesn't support Speech to Text");
		}
	}

	@OnClick(R.id.iv_task_image_video)
	protected void OnMiniatureVideoClick() {
		// Passes the local video path to TaskVideoPopup, whose answer arrives as RESULT_POPUP.
		final Intent i = new Intent(getActivity(), TaskVideoPopup.class);
		i.putExtra(TaskVideoPopup.INTENT_EXTRA_VIDEO_URL, task.getVideoLocal());
		startActivityForResult(i, RESULT_POPUP);
	}
}
