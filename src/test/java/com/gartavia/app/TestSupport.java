package com.gartavia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartavia.app.ddbb.ADAFrameworkHelper;
import com.gartavia.app.helper.GCM;
import com.gartavia.app.helper.PackageHelper;
import com.gartavia.app.helper.SharedPreferencesManager;
import com.gartavia.app.model.AuthCredentials;
import com.gartavia.app.model.UserAccount;
import com.gartavia.app.net.GartaViaApiModule;
import com.gartavia.app.presenter.implementations.QuestsPresenter;
import com.gartavia.server.GartaViaServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** What the tests share: the server stand-in, a logged-in user, waiting for the app's network calls. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The server stand-in, seeded afresh; the app's process-wide state is started afresh too (local store singleton,
     * installed packages, the quest list's update flag), as each test has a new application, files and packages, and
     * so are the app's crouton messages, whose queue outlives a test.
     */
    public static GartaViaServer server() throws Exception {
        GartaViaServer server = GartaViaServer.shared();
        server.reset("stubs/server/data.json");
        // With the singleton nulled, the next getInstance builds a helper on this test's
        // application instead of keeping one bound to a discarded one.
        setStatic(ADAFrameworkHelper.class, "adaFrameworkHelper", null);
        // A true value left by an earlier test is not carried into this one.
        setStatic(QuestsPresenter.class, "isUpdating", false);
        readInstalledPackages();
        Crouton.cancelAllCroutons();
        return server;
    }

    /** Seeds the server stand-in afresh, with a video on the mall quest's action task (its "Done" button). */
    public static void seedWithActionTaskVideo(GartaViaServer server) throws Exception {
        File data = File.createTempFile("data", ".json");
        // String.replace changes every quoted "Done" in the seed text, putting the video key right
        // after that value inside the same object; the temporary copy is what reset then reads.
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get("stubs/server/data.json"))).replace("\"Done\"",
                "\"Done\", \"video\": \"https://img.questapp.example/receipt.mp4\"").getBytes());
        server.reset(data.getPath());
    }

    /** PackageHelper reads the installed packages again, as a process start with this test's packages would. */
    public static void readInstalledPackages() throws Exception {
        // Cleared before init, as server() does for the store, so the helper is built again for
        // this test's application.
        setStatic(PackageHelper.class, "packageHelper", null);
        PackageHelper.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Passing null as the target is what makes Field.set write the static field; a wrong name
     * throws NoSuchFieldException.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Logs in through the app's service and stores what EGNLoginPresenter stores. */
    public static void logIn(String email, String password) throws Exception {
        // The start's GCM registration ends before a user logs in, as on a device.
        waitUntil(() -> !GCM.getRegId().isEmpty());
        // result[0] receives the account on success and result[1] the error from either call; an
        // array is used because anonymous callbacks can only capture effectively final locals.
        final Object[] result = new Object[2];
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        GartaViaApiModule.getService().postEGNLogin(body, new Callback<AuthCredentials>() {
            @Override
            public void success(AuthCredentials credentials, Response response) {
                SharedPreferencesManager.putAuthCredentials(credentials);
                // The account request is made inside the login callback, so it starts only after
                // the credentials have been stored.
                GartaViaApiModule.getService().getUserAccount(new Callback<UserAccount>() {
                    @Override
                    public void success(UserAccount account, Response response) {
                        SharedPreferencesManager.putUserName(account.getName());
                        SharedPreferencesManager.putUserEmail(account.getEmail());
                        SharedPreferencesManager.putUserId(account.getUserId());
                        result[0] = account;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        result[1] = error;
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                result[1] = error;
            }
        });
        // Either slot ends the wait; on success result[0] is set last, after name, email and id
        // are written.
        waitUntil(() -> result[0] != null || result[1] != null);
        if (result[1] != null) {
            // Only the failure callbacks write result[1], so it always holds a RetrofitError,
            // which is rethrown to fail the caller.
            throw (RetrofitError) result[1];
        }
    }

    /** Lets the network threads and the main looper run until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 1000 rounds with 10 ms sleeps give the ten-second bound; idling first runs queued
        // main-thread work, such as delivered callbacks, before each check.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check after the final sleep lets a late result still pass; otherwise the
        // assertion fails with this message.
        assertTrue("condition not reached in time", condition.call());
    }

    /** The texts of the shown TextViews under a view, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // isShown checks the whole parent chain, so a TextView under a gone or invisible ancestor
        // is skipped, as are empty ones.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited in index order after the view itself, so the lines follow the view
        // tree depth first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
