/*
 * Shows a terms, privacy or FAQ page in a WebView inside the drawer frame. getExtras reads the
 * page key from the intent. initLayout then picks the Spanish or default URL by the device
 * language and loads it into the WebView.
 */
package com.gartavia.app.screen.activities;

import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartavia.app.R;
import com.gartavia.app.presenter.implementations.HTMLInfoPresenter;
import com.gartavia.app.screen.interfaces.IHTMLInfoScreen;

import java.util.Locale;

public class HTMLInfoActivity extends DrawerActivity implements IHTMLInfoScreen {

    private static final String TAG = HTMLInfoActivity.class.getSimpleName();

    public static final String INTENT_EXTRA_HTML_CONTENT = "intent_extra_html_content";
    public static final String INTENT_EXTRA_SOURCE = "intent_extra_html_source";

    /**
     * These are the values for INTENT_EXTRA_SOURCE; a missing extra reads as 0, so the terms page
     * is shown.
     */
    public static final int KEY_TOS     = 0;
    public static final int KEY_PRIVACY = 1;
    public static final int KEY_HELP    = 2;

    private static final String URL_TOS = "http://www.app.example/static/terms-of-service.html";
    private static final String URL_PRIVACY = "http://www.app.example/static/privacy.html";
    private static final String URL_FAQ = "http://www.app.example/static/faq.html";

    private static final String URL_TOS_ES = "http://www.app.example/static/es/terms-of-service.html";
    private static final String URL_PRIVACY_ES = "http://www.app.example/static/es/privacy.html";
    private static final String URL_FAQ_ES = "http://www.app.example/static/es/faq.html";

    @InjectView(R.id.webView)
    WebView webView;

    private HTMLInfoPresenter presenter;
    private int source;

    @Override
    protected boolean isFirstLevel() {
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_html_info;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void getExtras() {
        super.getExtras();

        // Must run before initLayout, which switches on source; any key outside 0 to 2 leaves the
        // WebView blank.
        source = getIntent().getIntExtra(INTENT_EXTRA_SOURCE, 0);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        ButterKnife.inject(this);

        // Only the language code is compared, so locales such as es_ES and es_MX both choose the
        // es URLs.
        boolean spanishLocale = "es".equals(Locale.getDefault().getLanguage());
        switch (source) {
            case KEY_TOS: {
                displayWeb(spanishLocale ? URL_TOS_ES : URL_TOS);
                break;
            }
            case KEY_PRIVACY: {
                displayWeb(spanishLocale ? URL_PRIVACY_ES : URL_PRIVACY);
                break;
            }
            case KEY_HELP: {
                displayWeb(spanishLocale ? URL_FAQ_ES : URL_FAQ);
                break;
            }
            default:
                break;
        }
    }

    private void displayWeb(String url) {
        // JavaScript is turned on before loading, so the page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void displayContent(String htmlContent) {
    }
}
