package com.gartavia.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gartavia.app.TestSupport;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.AuthCredentials;
import com.gartavia.app.model.Quest;
import com.gartavia.server.GartaViaServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class OAuthClientTest {

    private GartaViaServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.server();
    }

    /** Logs in as the app does and gives the stored token pair. */
    private static AuthCredentials logIn() throws Exception {
        TestSupport.logIn("bea@example.com", "bea12345");
        // The pair read back is the one logIn stored, holding the tokens the server issued.
        return SharedPreferencesManager.getAuthCredentials();
    }

    @Test
    public void expiredAccessTokenIsRenewedAndTheCallRetried() throws Exception {
        AuthCredentials credentials = logIn();
        server.expire(credentials.getAccessToken());

        // The synchronous call runs renewal and retry within itself, so no waiting is needed
        // before the assertions.
        Quest quest = GartaViaApiModule.getService().getMeQuest("q-credit-survey");

        assertEquals("q-credit-survey", quest.getId());
        // A new access token is stored while the refresh token stays the same.
        assertNotEquals(credentials.getAccessToken(), SharedPreferencesManager.getAccessToken());
        assertEquals(credentials.getRefreshToken(), SharedPreferencesManager.getRefreshToken());
    }

    @Test
    public void badRefreshTokenFailsTheCall() throws Exception {
        AuthCredentials credentials = logIn();
        server.expire(credentials.getAccessToken());
        // The access token stays expired and the stored refresh token is one the server never
        // issued, so the renewal itself fails.
        credentials.setRefreshToken("not-a-refresh-token");
        SharedPreferencesManager.putAuthCredentials(credentials);

        try {
            GartaViaApiModule.getService().getMeQuest("q-credit-survey");
            fail("the call should fail");
        } catch (RetrofitError e) {
            // The error comes from the renew request, not the quest request: status 401 and a URL
            // ending in /auth/renew.
            assertEquals(401, e.getResponse().getStatus());
            assertTrue(e.getUrl().endsWith("/auth/renew"));
        }
        // A failed renewal leaves the stored access token unchanged.
        assertEquals(credentials.getAccessToken(), SharedPreferencesManager.getAccessToken());
    }
}
