/*
 * Supplies terms-of-service and privacy HTML to a screen, with a DataProvider as a local cache.
 * Each request reads the cached copy first and then fetches from the API. On success the new HTML
 * is stored in the provider and shown, and on failure the cached copy is shown instead. The key
 * constants choose which of the two documents needContent() loads.
 */
package com.gartavia.app.presenter.implementations;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gartavia.app.ddbb.DataProvider;
import com.gartavia.app.helper.ErrorManager;
import com.gartavia.app.model.Html;
import com.gartavia.app.net.GartaViaApiService;
import com.gartavia.app.presenter.interfaces.IHTMLInfoPresenter;
import com.gartavia.app.screen.interfaces.IHTMLInfoScreen;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HTMLInfoPresenter implements IHTMLInfoPresenter{

    /**
     * Keys for needContent(); any other value does nothing.
     */
    public static final int KEY_TOS = 0;
    public static final int KEY_PRIVACY = 1;

    private static final String TAG = HTMLInfoPresenter.class.getSimpleName();
    private final IHTMLInfoScreen screen;
    private final DataProvider provider;
    private final GartaViaApiService service;
    private Html tosHtml;
    private Html privacyHtml;

    public HTMLInfoPresenter(final IHTMLInfoScreen screen,
                             final DataProvider provider,
                             final GartaViaApiService service){
        this.screen = screen;
        this.provider = provider;
        this.service = service;
    }

    public void needContent(int key) {
        switch (key){
            case KEY_TOS:
                needTos();
                break;
            case KEY_PRIVACY:
                needPrivacy();
                break;
        }
    }

    public void needTos(){
        // Read before the request so the failure callback has the cached copy to show.
        this.tosHtml = this.provider.getTos();
        this.service.getTOS(new Callback<String>() {
            @Override
            public void success(String html, Response response) {
                provider.setTos(new Html(html));
                // Read back from the provider after storing, so the screen shows what the cache
                // now holds.
                tosHtml = provider.getTos();
                screen.displayContent(tosHtml.getHtml());
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[HTMLInfoPresenter - failure] - (line 56): error:" + ErrorManager.getError(error));
                Crashlytics.logException(error);
                screen.displayContent(tosHtml.getHtml());
            }
        });
    }

    public void needPrivacy(){
        // Cached privacy HTML is loaded first to serve as the fallback when the fetch fails.
        this.privacyHtml = this.provider.getPrivacy();
        this.service.getPrivacy(new Callback<String>() {
            @Override
            public void success(String html, Response response) {
                provider.setPrivacy(new Html(html));
                // Reloaded from the provider after setPrivacy(), so the screen and the cache show
                // the same content.
                privacyHtml = provider.getPrivacy();
                screen.displayContent(privacyHtml.getHtml());
            }

            @Override
            public void failure(RetrofitError error) {
                Crashlytics.log(Log.ERROR, TAG, "[HTMLInfoPresenter - failure] - (line 74): error: " + ErrorManager.getError(error));
                Crashlytics.logException(error);
                screen.displayContent(privacyHtml.getHtml());
            }
        });
    }
}
