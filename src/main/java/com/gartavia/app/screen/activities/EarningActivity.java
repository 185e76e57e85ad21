/*
 * Shows the user's cash and shuriken and lets them link an account and transfer cash, acting as
 * the view for an IEarningsPresenter. onResume shows the spinner and asks the presenter for the
 * account. The presenter answers through the set* methods, hideLoading and displayError. Linking
 * opens an external login URL through goToLoginPayPal, and the returning VIEW intent reaches
 * onNewIntent, which passes its code to the presenter.
 */
package com.gartavia.app.screen.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.R;
import com.gartavia.app.helper.CurrencyHelper;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.EarningsPresenter;
import com.gartavia.app.presenter.interfaces.IEarningsPresenter;
import com.gartavia.app.screen.interfaces.IEarningsScreen;

public class EarningActivity extends DrawerActivity implements IEarningsScreen {

    private static final String TAG = EarningActivity.class.getSimpleName();

    private IEarningsPresenter presenter;

    @InjectView(R.id.ll_login_paypal)
    LinearLayout llLoginPaypal;

    @InjectView(R.id.ll_transfer)
    LinearLayout llTransfer;
    @InjectView(R.id.b_transfer)
    Button bTransfer;

    @InjectView(R.id.ll_change_paypal_account)
    LinearLayout llChangePaypalAccount;

    @InjectView(R.id.tv_cash)
    TextView tvCash;
    @InjectView(R.id.tv_shuriken)
    TextView tvShuriken;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoading;
    @InjectView(R.id.iv_cash_icon)
    ImageView ivCashIcon;

    @Override
    protected boolean isFirstLevel() {
        // Not first-level, so no drawer toggle is attached to the home button on this screen.
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_earning;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        ButterKnife.inject(this);

        // Both action rows start disabled until setUserPayPalEmail reports whether an account is
        // linked.
        llLoginPaypal.setEnabled(false);
        llTransfer.setEnabled(false);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets the API service and this screen as its callback target; onResume uses
        // it, so it must exist by then.
        presenter = new EarningsPresenter(GartaViaApiModule.getService(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The spinner stays visible until hideLoading or the Error overload of displayError runs,
        // and each resume fetches the account again.
        pbLoading.setVisibility(View.VISIBLE);
        presenter.needUserAccount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only ACTION_VIEW intents carry the login callback; any other intent is ignored here.
        if(intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            presenter.exangeCodePayPal(intent.getDataString().replace("egn://callback?code=", ""));
        }
    }

    @Override
    public void setUserPayPalEmail(String email) {
        // A null or empty email means no linked account: the login row is shown and enabled,
        // transfer is disabled and the change row is hidden. Otherwise the login row is hidden,
        // transfer and change are enabled, and the button text names the email.
        if(TextUtils.isEmpty(email)){
            llLoginPaypal.setVisibility(View.VISIBLE);
            llTransfer.setEnabled(false);
            llTransfer.setClickable(true);

            llChangePaypalAccount.setVisibility(View.GONE);
            llChangePaypalAccount.setClickable(true);

            llLoginPaypal.setEnabled(true);
            llLoginPaypal.setClickable(true);
        }
        else {
            llLoginPaypal.setVisibility(View.GONE);
            llLoginPaypal.setClickable(true);

            llTransfer.setEnabled(true);
            llTransfer.setClickable(true);

            llChangePaypalAccount.setVisibility(View.VISIBLE);
            llChangePaypalAccount.setEnabled(true);
            llChangePaypalAccount.setClickable(true);

            bTransfer.setText("Transfer cash to " + email);
        }
    }

    @Override
    public void setUserCash(String cash) {
        tvCash.setText(cash);
    }

    @Override
    public void setUserCurrency(String currency) {
        // The same currency drawable goes both beside the cash text and into ivCashIcon.
        tvCash.setCompoundDrawablesWithIntrinsicBounds(CurrencyHelper.replaceCurrencyBlueImage(currency), 0, 0, 0);
        ivCashIcon.setImageResource(CurrencyHelper.replaceCurrencyBlueImage(currency));
    }

    @Override
    public void setUserShuriken(String shuriken) {
        tvShuriken.setText(shuriken);
    }

    @Override
    public void notifyPaymentDone(String cash, String currency) {
        // Cash and currency are joined with no space; for example, 10 and EUR give "You have been
        // paid 10EUR".
        Toast.makeText(getApplicationContext(), "You have been paid " + cash + currency, Toast.LENGTH_LONG).show();
    }

    @Override
    public void goToLoginPayPal(String payPalLoginUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payPalLoginUrl));
        startActivity(intent);
    }

    @Override
    public void hideLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    public void displayError(ErrorManager.Error error) {
        // Only this overload hides the spinner; displayError(String) leaves it as it is.
        super.displayError(error);

        hideLoading();
    }

    @OnClick(R.id.ll_login_paypal)
    public void onLoginPayPalClick() {
        Crashlytics.log(Log.DEBUG, TAG, "[EarningActivity - onLoginPayPalClick] - (line 129): ");
        presenter.needPaypalUrl();
    }

    @OnClick(R.id.ll_change_paypal_account)
    public void onChangePayPalAccountClick() {
        Crashlytics.log(Log.DEBUG, TAG, "[EarningActivity - onChangePayPalAccountClick] - (line 136): ");
        presenter.needPaypalUrl();
    }

    @OnClick(R.id.ll_transfer)
    public void onTransferClick() {
        Crashlytics.log(Log.DEBUG, TAG, "[EarningActivity - onTransferClick] - (line 146): ");
        // The transfer itself is left entirely to the presenter.
        presenter.transfer();
    }
}
