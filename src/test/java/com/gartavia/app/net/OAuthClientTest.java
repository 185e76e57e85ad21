package com.gartavia.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.AuthCredentials;
import com.gartavia.app.model.Quest;
import com.gartavia.server.GartaViaServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class OAuthClientTest {

    private static GartaViaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GartaViaServer.shared();
    }

    /** Logs in through the app's service and stores the tokens as the login presenter does. */
    private static AuthCredentials logIn() throws InterruptedException {
        final AuthCredentials[] result = new AuthCredentials[1];
        Map<String, String> body = new HashMap<>();
        body.put("email", "bea@example.com");
        body.put("password", "bea12345");
        GartaViaApiModule.getService().postEGNLogin(body, new Callback<AuthCredentials>() {
            @Override
            public void success(AuthCredentials authCredentials, Response response) {
                result[0] = authCredentials;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SharedPreferencesManager.putAuthCredentials(result[0]);
        return result[0];
    }

    @Test
    public void expiredAccessTokenIsRenewedAndTheCallRetried() throws Exception {
        AuthCredentials credentials = logIn();
        server.expire(credentials.getAccessToken());

        Quest quest = GartaViaApiModule.getService().getMeQuest("q-credit-survey");

        assertEquals("q-credit-survey", quest.getId());
        assertNotEquals(credentials.getAccessToken(), SharedPreferencesManager.getAccessToken());
        assertEquals(credentials.getRefreshToken(), SharedPreferencesManager.getRefreshToken());
    }

    @Test
    public void badRefreshTokenFailsTheCall() throws Exception {
        AuthCredentials credentials = logIn();
        server.expire(credentials.getAccessToken());
        credentials.setRefreshToken("not-a-refresh-token");
        SharedPreferencesManager.putAuthCredentials(credentials);

        try {
            GartaViaApiModule.getService().getMeQuest("q-credit-survey");
            fail("the call should fail");
        } catch (RetrofitError e) {
            assertEquals(401, e.getResponse().getStatus());
            assertTrue(e.getUrl().endsWith("/auth/renew"));
        }
        assertEquals(credentials.getAccessToken(), SharedPreferencesManager.getAccessToken());
    }
}
