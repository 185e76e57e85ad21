package com.gartavia.app.screen.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gartavia.app.R;

/**
 * Tells the user the app must be updated and opens its store page. QuestsPagerActivity finishes on
 * any result of this screen.
 */
public class UpdateVersionActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_update_version;
    }

    @Override
    protected void initPresenter() { /* nothing */ }

    @Override
    protected void initLayout() {
        findViewById(R.id.b_update_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPackageName makes the link point to whichever package this build runs as.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                finish();
            }
        });
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
