/*
 * Shows a task answered by scanning a QR code through the ZXing scanner and stores the scanned
 * text in the task's Answer. A tap on the container launches the scanner unless the task is
 * read-only. The result is parsed in onActivityResult, copied into scanQRText, validated and
 * shown. The check icon follows task.isCompleted(), which becomes true only for non-empty scanned
 * text.
 */
package com.gartavia.app.screen.task;

import android.content.Intent;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Represents a task answered by scanning a QR code
 * 
 */
public class TaskScanQRFragment extends TaskFragment {
	private static final String TAG = TaskScanQRFragment.class.getSimpleName();

	public static TaskFragment newInstance(final Task task, final boolean readOnly, final boolean lastTask) {
		if (task == null) {
			return null;
		}
		final TaskFragment fragment = new TaskScanQRFragment();
		final Bundle args = new Bundle();
		args.putParcelable(INTENT_EXTRA_TASK, task);
		args.putBoolean(INTENT_EXTRA_READ_ONLY, readOnly);
		args.putBoolean(INTENT_EXTRA_LAST_TASK, lastTask);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_task_type_scan_qr;
	}

	@InjectView(R.id.tv_task_question)
	TextView tvTaskQuestion;

	@InjectView(R.id.iv_small_ok)
	ImageView ivSmallOk;

	/**
	 * Holds the latest scanned text between the scanner result and validateAndUpdateTask.
	 * setupLayout seeds it from the saved answer.
	 */
	private String scanQRText;

	@Override
	protected void setupLayout() {

		final Answer answer = task.getAnswer();

		tvTaskQuestion.setText(task.getQuestion());

		if (answer != null) {
			scanQRText = answer.getScanQR();
		}
		updateLayout();
	}

	private void updateLayout() {
		Crashlytics.log(Log.DEBUG, TAG, "[TaskScanQRFragment - updateLayout] - (line 69): scanQRText: " + scanQRText);

		ivSmallOk.setVisibility(task.isCompleted() ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean validateAndUpdateTask() {
		final Answer answer = task.getAnswer();
		Crashlytics.log(Log.DEBUG, TAG, "[TaskScanQRFragment - validateForm] - (line 76): " + answer);
		answer.setScanQR(scanQRText);
		// A null or empty scan, such as one with no contents, marks the task incomplete.
		task.setCompleted(!TextUtils.isEmpty(answer.getScanQR()));
		return task.isCompleted();
	}

	@Override
	protected Intent getShareIntent() {
		return getDefaultShareIntent(task.getAnswer().getScanQR(), task.getQuestion());
	}

	// ///////////////////////////////////////
	// CUSTOM METHODS
	// ///////////////////////////////////////
	@OnClick(R.id.rl_container)
	public void onScanQRClick() {
		if (!readOnly) {
			// Drops the previous scan before launching, so only the new result can fill
			// scanQRText.
			scanQRText = null;
			final Intent intent = IntentIntegrator.forSupportFragment(TaskScanQRFragment.this).createScanIntent();
			startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Crashlytics.log(Log.DEBUG, TAG, "[TaskScanQRFragment - onActivityResult] - (line 100): resultCode: "
				+ resultCode + "; data: " + data);
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		Crashlytics.log(Log.DEBUG, TAG, "[TaskScanQRFragment - onActivityResult] - (line 102): result: " + result);
		// parseActivityResult yields null for request codes other than the scanner's, and those
		// results go to the base class. A scanner result is validated before updateLayout, so the
		// icon shows the new completion state.
		if (result != null) {
			scanQRText = result.getContents();
			validateAndUpdateTask();
			updateLayout();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected String getTaskIncompleteReason() {
		return getActivity().getString(R.string.error_must_to_scan_correct_qr);
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes the check icon each time the fragment becomes visible again.
		if (!hidden) {
			updateLayout();
		}
	}
}
