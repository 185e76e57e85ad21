/*
 * Sends a redeem code entered on the VIP code screen to the API and reports the outcome back to
 * that screen. Success calls onRedeemCodeOk, and failure shows the message built by ErrorManager.
 */
package com.gartavia.app.presenter.implementations;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IVipCodePresenter;
import com.gartavia.app.screen.interfaces.IVipCodeScreen;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VipCodePresenter implements IVipCodePresenter {
    private static final String TAG = VipCodePresenter.class.getSimpleName();

    private final IVipCodeScreen screen;
    private final GartaViaApiService service;

    public VipCodePresenter(GartaViaApiService service, IVipCodeScreen vipCodeActivity) {
        this.screen = vipCodeActivity;
        this.service = service;
    }

    @Override
    public void sendRedeemCode(String code) {
        // The code goes in unchanged under the VIP_CODE_MAP key; an empty or null code is not
        // checked here and is sent as is.
        Map<String, String> codeMap = new HashMap<>();
        codeMap.put(GartaViaApiService.VIP_CODE_MAP, code);
        service.sendRedeemCode(codeMap, new Callback<Object>() {
            @Override
            public void success(Object responseBody, Response response) {
                Crashlytics.log(Log.DEBUG, TAG, "[VipCodePresenter - success] - (line 41): " + response);
                // Any response that Retrofit treats as success counts as redeemed; the body is not
                // inspected.
                screen.onRedeemCodeOk();
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[VipCodePresenter - failure] - (line 48): " + ErrorManager.getError(error));
                Crashlytics.logException(error);
                // The error is logged and reported to Crashlytics before the screen shows its
                // message.
                screen.displayError(ErrorManager.getError(error));
            }
        });
    }
}
