/*
 * Checks that the settings screen's terms, privacy and help links open the info screen on the page
 * for the default locale's language. For each of two languages the test switches the default
 * locale and builds a new settings screen. pageOpenedBy then clicks a link, builds the info screen
 * from the started intent and reads the URL its WebView last loaded.
 */
package com.gartavia.app.screen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.gartavia.app.R;
import com.gartavia.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HTMLInfoActivityTest {

    /** The URL the info page opened by clicking a view of the screen asks its WebView to load. */
    private static String pageOpenedBy(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Activity info = Robolectric.buildActivity(HTMLInfoActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        // The URL is read from the WebView's shadow, so no page is fetched and only the requested
        // address is checked.
        return shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void termsPrivacyAndHelpLoadTheirPageInTheLocaleLanguage() throws Exception {
        TestSupport.server();
        TestSupport.logIn("ana@example.com", "ana12345");
        Locale locale = Locale.getDefault();
        try {
            for (String lang : new String[] {"en", "es"}) {
                Locale.setDefault(new Locale(lang));
                // Spanish pages sit under an extra es/ path segment while English uses the base
                // path, so the expected URLs differ only there.
                String base = "http://www.app.example/static/" + ("es".equals(lang) ? "es/" : "");
                // A new settings screen is built for each language after the locale change.
                Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
                assertEquals(base + "terms-of-service.html", pageOpenedBy(settings, R.id.textViewTos));
                assertEquals(base + "privacy.html", pageOpenedBy(settings, R.id.textViewPrivacy));
                assertEquals(base + "faq.html", pageOpenedBy(settings, R.id.tv_help));
            }
        } finally {
            // Restores the JVM-wide default locale even when an assertion fails, so later tests in
            // the same run see the locale they started with.
            Locale.setDefault(locale);
        }
    }
}
