/*
 * Shows a user's earnings and handles cash-out and linking a PayPal account. The user account is
 * fetched once and kept in `userAccount`, which all three network paths read or update.
 * `notifyUserAccountScreen` pushes the account's currency, cash, credits and PayPal email to the
 * screen and hides loading. `transfer` replaces the cached cash with the value returned by the
 * payout. `exangeCodePayPal` sends a PayPal authorization code and copies the returned PayPal
 * email into the cached account.
 */
package com.gartavia.app.presenter.implementations;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.helper.PayPalHelper;
import com.gartavia.app.model.PaymentPayPal;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IEarningsPresenter;
import com.gartavia.app.screen.interfaces.IEarningsScreen;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EarningsPresenter implements IEarningsPresenter {

	private static final String TAG = EarningsPresenter.class.getSimpleName();

	private final GartaViaApiService service;
	private final IEarningsScreen screen;

	/**
	 * Null until a fetch or a code exchange succeeds; after that, `needUserAccount` reuses it
	 * without a network call.
	 */
	private UserAccount userAccount;

	public EarningsPresenter(GartaViaApiService service, IEarningsScreen screen) {
		this.service = service;
		this.screen = screen;
	}

	@Override
	public void needUserAccount() {
		// A failed fetch leaves the field null, so the next call tries again.
		if (this.userAccount == null) {
			service.getUserAccount(new Callback<UserAccount>()  {
                @Override
                public void success(UserAccount userAccount, Response response) {
                    Crashlytics.log(Log.DEBUG, TAG, "[EarningsPresenter - success] - (line 32): " + response);
                    EarningsPresenter.this.userAccount = userAccount;
                    notifyUserAccountScreen();
                }

                @Override
                public void failure(RetrofitError error) {
                    Crashlytics.log(Log.ERROR, TAG, "[EarningsPresenter - failure] - (line 47): " + ErrorManager.getError(error));
                    Crashlytics.logException(error);
                    screen.displayError(ErrorManager.getError(error));
                }
			});
		} else {
			notifyUserAccountScreen();
		}
	}

	/**
	 * Reads the cached account, so it may only run once `userAccount` is set; hiding the loading
	 * view comes last.
	 */
	private void notifyUserAccountScreen() {
		screen.setUserCurrency(userAccount.getCurrency());
		screen.setUserCash(userAccount.getCash());
		screen.setUserShuriken(userAccount.getCredits());
		screen.setUserPayPalEmail(userAccount.getPaypalEmail());
		screen.hideLoading();
	}

	@Override
	public void needPaypalUrl() {
		screen.goToLoginPayPal(PayPalHelper.getLoginURL());
	}

	@Override
	public void transfer() {
		// The success path writes the returned cash into the cached account, so it expects an
		// account to have been loaded first.
		service.receiveCash(GartaViaApiService.PAYPAL_FP, new Callback<PaymentPayPal>() {
			@Override
			public void success(PaymentPayPal paymentPayPal, Response response) {
				userAccount.setCash(paymentPayPal.getUserCash());
				// The screen is refreshed with the new balance before the payment amount and
				// currency are announced.
				notifyUserAccountScreen();
				screen.notifyPaymentDone(paymentPayPal.getAmount(), paymentPayPal.getCurrency());
			}

			@Override
			public void failure(RetrofitError error) {
				Crashlytics.log(Log.ERROR, TAG, "[EarningsPresenter - failure] - (line 94): " + ErrorManager.getError(error));
				Crashlytics.logException(error);
				screen.displayError(ErrorManager.getError(error));
			}
		});
	}

	@Override
	public void exangeCodePayPal(String code) {
		final Map<String, String> authCode = new HashMap<String, String>();
		// The code is sent as the single entry of a map under the PAYPAL_AUTH_CODE key.
		authCode.put(GartaViaApiService.PAYPAL_AUTH_CODE, code);

		service.exchangeCodePayPal(authCode, new Callback<UserAccount>()  {
            @Override
            public void success(UserAccount userAccount, Response response) {
                Crashlytics.log(Log.DEBUG, TAG, "[EarningsPresenter - success] - (line 103): " + response);
                // Only the PayPal email is copied into the cached account; the other fields from
                // the response are taken only when no account was loaded yet.
                if (EarningsPresenter.this.userAccount == null) {
                    EarningsPresenter.this.userAccount = userAccount;
                }
                EarningsPresenter.this.userAccount.setPaypalEmail(userAccount.getPaypalEmail());
                notifyUserAccountScreen();
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[EarningsPresenter - failure] - (line 126): " + ErrorManager.getError(error));
                Crashlytics.logException(error);
                screen.displayError(ErrorManager.getError(error));
            }
		});
	}
}
