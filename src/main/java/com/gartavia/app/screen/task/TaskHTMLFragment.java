package com.gartavia.app.screen.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.model.Answer;
import com.gartavia.app.model.Task;
import com.gartavia.app.net.AuthenticationModule;
import com.gartavia.app.presenter.implementations.TaskHTMLContainerPresenter;
import com.gartavia.app.screen.activities.TaskVideoPopup;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class TaskHTMLFragment extends TaskFragment implements TaskHTMLContainerPresenter.TaskHTMLContainerView {

    private static final String TAG = TaskHTMLFragment.class.getSimpleName();

    private TaskHTMLContainerPresenter presenter;

    @InjectView(R.id.tv_task_question)
    TextView tvTaskQuestion;
    @InjectView(R.id.iv_task_image)
    ImageView ivTaskImage;
    @InjectView(R.id.iv_task_image_video)
    ImageView ivTaskImageVideo;
    @InjectView(R.id.wv)
    WebView webView;
    @InjectView(R.id.tv_succefull)
    TextView tvSuccefull;

    @InjectView(R.id.iv_play)
    ImageView ivPlay;

    /**
     * Answer captured from the page, or seeded from a saved answer in setupLayout; it stays null
     * until one of those happens, which keeps the task incomplete.
     */
    private String htmlAnswer;

    private static final int RESULT_POPUP = 124;

    /**
     * Returns null for a null task, so callers must handle a missing fragment; otherwise it packs
     * the task and both flags into the arguments that the base onCreateView reads back.
     */
    public static TaskFragment newInstance(Task task, boolean readOnly, boolean lastTask) {
        if (task == null) return null;
        TaskFragment f = new TaskHTMLFragment();
        Bundle args = new Bundle();
        args.putParcelable(INTENT_EXTRA_TASK, task);
        args.putBoolean(INTENT_EXTRA_READ_ONLY, readOnly);
        args.putBoolean(INTENT_EXTRA_LAST_TASK, lastTask);
        f.setArguments(args);
        return f;
    }

//region TaskHTMLContainerView

    @Override
    public void showURL(final String url) {
        // Skipped when the fragment is no longer attached; otherwise the WebView work is posted to
        // the UI thread, since views may only be touched there.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupWebviewLogic(url);
                }
            });
    }

//endregion

//region TaskFragment

    @Override
    protected int getLayout() {
        return R.layout.fragment_task_type_html;
    }

    @Override
    protected void initPresenters() {
        super.initPresenters();
        presenter = new TaskHTMLContainerPresenter(new AuthenticationModule());
        presenter.setView(this);
    }

    @Override
    protected void setupLayout() {
        Log.d(TAG, "[TaskSimpleTextFragment - setupLayout] - (line 71): read only? " + readOnly);
        tvTaskQuestion.setText(task.getQuestion());

        Answer answer = task.getAnswer();
        // A task that already has an HTML answer shows the success message instead of the page,
        // and htmlAnswer is seeded so validation passes without the page being finished again.
        if (answer != null && !TextUtils.isEmpty(answer.getHtmlContainer())) {
            htmlAnswer = answer.getHtmlContainer();
            webView.setVisibility(View.GONE);
            tvSuccefull.setVisibility(View.VISIBLE);

        }

        webView.setEnabled(!readOnly);
        presenter.createURL(task);

        // A local picture file wins over the remote picture URL; with neither, the image view
        // keeps the visibility set by the layout.
        if (!TextUtils.isEmpty(task.getPictureLocal())) {
            File file = new File(task.getPictureLocal());
            Picasso.with(getActivity()).load(file).fit().placeholder(R.drawable.empty_img_large).error(R.drawable.placeholdrer_error).into(ivTaskImage);
            ivTaskImage.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(task.getPicture())) {
            Picasso.with(getActivity()).load(task.getPicture()).fit().placeholder(R.drawable.empty_img_large).error(R.drawable.placeholdrer_error).into(ivTaskImage);
            ivTaskImage.setVisibility(View.VISIBLE);
        }

        // Any non-empty local video path gates completion: videoSeen goes false whether the file
        // exists or not, and only a popup result can set it back to true.
        if (!TextUtils.isEmpty(task.getVideoLocal())) {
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

    private void setupWebviewLogic(String url) {
        Log.i(TAG, "url: " + url);

        // keep the session cookies for the loaded page
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.createInstance(getActivity().getApplicationContext());
        CookieSyncManager.getInstance().startSync();
        // reset the WebView before loading the new url
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl(url);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "[TaskHTMLFragment - shouldOverrideUrlLoading] - (line 78): url: " + url);
                Log.d(TAG, "[TaskHTMLFragment - shouldOverrideUrlLoading] - (line 79): return: " + (url != null && url.startsWith("egn://")));
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.d(TAG, "[TaskHTMLFragment - onLoadResource] - (line 84): url: " + url);
                if (url != null && url.startsWith("egn://")) {
                    if (url.startsWith("egn://finish?cd=")) {
                        htmlAnswer = url.replace("egn://finish?cd=", "");
                    } else {
                        htmlAnswer = "" + System.currentTimeMillis();
                    }
                    webView.setVisibility(View.GONE);
                    tvSuccefull.setVisibility(View.VISIBLE);
                }
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public boolean validateAndUpdateTask() {
        Answer answer = task.getAnswer();
        answer.setHtmlContainer(htmlAnswer);
        // Completion needs both a non-empty answer and videoSeen; for example, a finished page
        // with an unwatched video still fails, and getTaskIncompleteReason then reports the video.
        task.setCompleted(!TextUtils.isEmpty(answer.getHtmlContainer()) && videoSeen);
        return task.isCompleted();
    }

    @Override
    protected Intent getShareIntent() {
        return getDefaultShareIntent(task.getAnswer().getText(), task.getQuestion());
    }

    @Override
    protected String getTaskIncompleteReason() {
        String error = null;
        // The video message takes priority because an unwatched video blocks completion even when
        // the page is finished.
        if (!videoSeen) {
            error = getActivity().getString(R.string.error_must_to_see_video);
        } else {
            error = getActivity().getString(R.string.error_must_to_complete_task_html);
        }
        return error;
    }

    @OnClick(R.id.iv_task_image_video)
    protected void OnMiniatureVideoClick() {
        // Passes the local video path to the popup and waits for its result, which is what can
        // mark the video as seen.
        Intent intent = new Intent(getActivity(), TaskVideoPopup.class);
        intent.putExtra(TaskVideoPopup.INTENT_EXTRA_VIDEO_URL, task.getVideoLocal());
        startActivityForResult(intent, RESULT_POPUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_POPUP && resultCode == Activity.RESULT_OK) {
            // Only an OK result changes the flag, and a result without the extra counts as not
            // seen.
            videoSeen = data.getBooleanExtra("videoSeen", false);
            Crashlytics.log(Log.DEBUG, TAG, "[TaskActionFragment - onActivityResult]: - videoSeen: " + videoSeen);
        }
    }

}
