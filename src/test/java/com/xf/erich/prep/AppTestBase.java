/*
 * Starts one PrepServer for the whole test JVM and publishes its URL as a system property before
 * any test runs. Each test resets the REST client singleton. The sign-up helpers go through that
 * client and then save the token and profile to shared preferences, so activities start already
 * signed in. The wait helpers pump the main looper while polling, which lets background work post
 * its results. The launch helpers build activities with Robolectric's setup(), so each one
 * returned has been created, started and resumed.
 */
package com.xf.erich.prep;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.RegisterRequestWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileRequestWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import prepserver.PrepServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against one server stand-in per test JVM; the app finds it through
 * the prep.baseUrl setting that Constant.BASE_URL reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final PrepServer SERVER;
    /**
     * The counter keeps names distinct within this JVM; it is paired with a time-based suffix.
     */
    private static final AtomicInteger NAMES = new AtomicInteger();

    static {
        try {
            // Port 0 lets the OS pick a free port, and getBaseUrl reports the one chosen.
            SERVER = PrepServer.start(0);
        } catch (java.io.IOException e) {
            // A static initializer cannot throw a checked exception, so a failed start is wrapped
            // and makes class initialization fail.
            throw new IllegalStateException(e);
        }
        // The property is set once, here, so every test class reaches the same server.
        System.setProperty("prep.baseUrl", SERVER.getBaseUrl());
    }

    @Before
    public void resetClient() {
        // Clears the singleton's state so a token from an earlier test does not carry over.
        RestApiClient.getInstance().reset();
    }

    /** A user name no other test has used. */
    protected static String newUserName(String prefix) {
        // For example, prefix "stu" with counter 3 and a time part of 4217 gives "stu3x4217".
        return prefix + NAMES.incrementAndGet() + "x" + (System.nanoTime() % 100000);
    }

    /**
     * Registers a user with password "secret1", gives it a name and a role, and signs it in as
     * SignInActivity does: token and profile stored, profile fulfilled.
     */
    protected static UserProfileWebModel signUp(String userName, PrepRole role) throws Exception {
        RestApiClient client = RestApiClient.getInstance();
        RegisterRequestWebModel register = new RegisterRequestWebModel();
        register.setUsername(userName);
        register.setPassword("secret1");
        client.register(register);
        // Signs in so that the profile update below runs with a token.
        client.signIn(userName, "secret1");
        UserProfileRequestWebModel profile = new UserProfileRequestWebModel();
        profile.setName("Name of " + userName);
        profile.setRole(role);
        client.updateUserProfile(profile);
        // Signs in again to store the token and the profile, which now carries the new name and
        // role.
        return signIn(userName, "secret1");
    }

    protected static UserProfileWebModel signIn(String userName, String password) throws Exception {
        RestApiClient client = RestApiClient.getInstance();
        client.signIn(userName, password);
        UserProfileWebModel profile = client.getUserProfile();
        TokenModel token = client.getTokenModel();
        // Marked fulfilled locally; LaunchTest shows that the splash screen then routes straight
        // to main.
        token.setIsProfileFulfilled(true);
        SharedPreferencesUtil.saveTokenModel(token);
        SharedPreferencesUtil.saveUserProfile(profile);
        return profile;
    }

    /** Runs the main looper, letting background tasks work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the looper clock by 50 ms and runs the main-thread tasks that are due,
            // including results posted from background threads.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds at the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Real time passes, so background threads can finish their network calls.
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array carries the value out of the lambda; getNextStartedActivity consumes each
        // intent, so successive calls return successive starts.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names, with that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component; the cast is unchecked, so a wrong target
        // type fails at the caller.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // Gives the activity an explicit intent that names it, as the app's own starts do.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Clicks the activity's button that shows the text. */
    protected static void clickButton(Activity activity, String text) {
        Button button = find(activity.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
    }

    private static Button find(View view, String text) {
        // contentEquals compares the button's CharSequence text by content.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Depth-first search in child order returns the first match; a view that is not a
        // ViewGroup has no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String waitForToast() throws InterruptedException {
        // Returns any toast already shown, so callers reset ShadowToast before the action they
        // expect a toast from.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a shown dialog whose message view is there, and returns the dialog. */
    protected static Dialog waitForDialog() throws InterruptedException {
        // Waiting for the message view means the dialog content has been inflated, so messageOf
        // can read it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ShadowDialog.getLatestDialog();
    }

    protected static String messageOf(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }
}
