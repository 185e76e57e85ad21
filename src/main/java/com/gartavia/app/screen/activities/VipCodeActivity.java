/*
 * Screen where the user enters an invitation code or skips it. Redeem sends a non-empty code to
 * VipCodePresenter, which answers through onRedeemCodeOk or displayError. Success and skip both
 * open QuestsPagerActivity as the root of a new task. The overridden hooks supply the layout,
 * presenter, view setup and full-screen choice to BaseActivity.
 */
package com.gartavia.app.screen.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gartavia.app.R;
import com.gartavia.app.helper.AnalyticsTracker;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.FontsHelper;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.VipCodePresenter;
import com.gartavia.app.screen.interfaces.IVipCodeScreen;
import com.gartavia.app.screen.quest.QuestsPagerActivity;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class VipCodeActivity extends BaseActivity implements IVipCodeScreen {

    @InjectView(R.id.code_edit_text) EditText etCode;
    private VipCodePresenter presenter;

    @Override
    protected int getContentView() {
        return R.layout.activity_vip_code;
    }

    @Override
    protected void getExtras() {
        super.getExtras();
    }

    @Override
    protected void initPresenter () {
        presenter = new VipCodePresenter(GartaViaApiModule.getService(), this);
    }

    @Override
    protected void initLayout () {
        ButterKnife.inject(this);
        ((TextView)findViewById(R.id.code_text)).setTypeface(FontsHelper.latoBlackFont);
        ((TextView)findViewById(R.id.code_redeem)).setTypeface(FontsHelper.latoBlackFont);
        ((TextView)findViewById(R.id.code_skip)).setTypeface(FontsHelper.latoBlackFont);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @OnClick(R.id.code_redeem) public void onClickUseCode () {
        // TextUtils.isEmpty treats an empty field as missing, so nothing is sent and a short
        // notice appears. A field holding only spaces is not empty and is still sent.
        if(!TextUtils.isEmpty(etCode.getText())) {
            AnalyticsTracker.trackClickEnterInvitedCode(etCode.getText().toString());
            presenter.sendRedeemCode(etCode.getText().toString());
        }
        else {
            displayMessage(getString(R.string.have_to_insert_code));
        }
    }

    @OnClick(R.id.code_skip) public void onClickSkip () {
        AnalyticsTracker.trackClickSkipInvitedCode();
        goNextPage();
    }

    private void goNextPage() {
        final Intent i = new Intent(this, QuestsPagerActivity.class);
        // NEW_TASK combined with CLEAR_TASK drops every activity in the current task, so Back from
        // the quests screen returns neither here nor to earlier screens.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    public void displayMessage(String message) {
        // Shows an INFO crouton for 1500 ms over this activity. It is used for input hints, while
        // errors use a short Toast.
        Configuration config = new Configuration.Builder()
                .setDuration(1500)
                .build();

        Crouton crouton = Crouton.makeText(this, message, Style.INFO).setConfiguration(config);
        crouton.show();
    }

    @Override
    public void onRedeemCodeOk () {
        goNextPage();
    }

    /**
     * Presenter errors are reduced to their description text and shown the same way as plain
     * string errors.
     */
    @Override
    public void displayError(ErrorManager.Error error) {
        displayError(error.getDes());
    }

    @Override
    public void displayError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

}
