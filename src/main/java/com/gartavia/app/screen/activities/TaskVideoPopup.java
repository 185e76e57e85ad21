/*
 * Plays the video whose path arrives in the launching intent and then returns a result to the
 * caller. Playing to the end sets videoSeen to true and finishes. Pressing Back finishes early
 * with videoSeen still false. Both paths return RESULT_OK, so the caller must read the boolean
 * extra named videoSeen to tell them apart.
 */
package com.gartavia.app.screen.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;

/**
 * Popup activity to play videos
 *
 */

public class TaskVideoPopup extends Activity {
    public static final int RESULT_OK = Activity.RESULT_OK;
    /**
     * Key for the video path string; setVideoPath receives whatever value it holds, so the caller
     * must supply it.
     */
    public static final String INTENT_EXTRA_VIDEO_URL = "com.gartavia.app.screen.activities.TaskVideoPopup.VIDEO_URL";
    private static final String TAG = TaskVideoPopup.class.getSimpleName();

    @InjectView(R.id.vv_task_video)
    VideoView vvTaskVideo;

    /**
     * Stays false until the completion listener fires; both exit paths read it.
     */
    protected boolean videoSeen = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_video_popup);
        ButterKnife.inject(this);

        String videoUrl = getIntent().getStringExtra(INTENT_EXTRA_VIDEO_URL);
        vvTaskVideo.setVideoPath(videoUrl);
        vvTaskVideo.setVisibility(View.VISIBLE);

        vvTaskVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoSeen = true;
                Intent intent = new Intent();
                intent.putExtra("videoSeen", videoSeen);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        vvTaskVideo.start();
        videoSeen = false;
    }

    /**
     * Closes the popup, reporting to the caller whether the video was watched to the end.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("videoSeen", videoSeen);
        setResult(RESULT_OK, intent);
        finish();
    }
}
