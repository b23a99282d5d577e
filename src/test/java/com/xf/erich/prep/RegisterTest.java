/*
 * Drives registration through the real screens under Robolectric and checks the outcome on the
 * server and in stored preferences. openRegister reaches the register screen the way a user does,
 * through the sign-in menu, and register fills that screen and submits it. The first test follows
 * each new account on to the get-started screen and then signs in again. The second test covers
 * the field checks and a name that is already taken. Every step relies on nextStarted returning
 * the activity that the step before it started.
 */
package com.xf.erich.prep;

import android.content.Intent;

import com.xf.erich.prep.activities.GetStartedActivity;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.RegisterActivity;
import com.xf.erich.prep.activities.SignInActivity;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.widgets.LabelledSpinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: registering through SignInActivity's menu, then getting started. */
public class RegisterTest extends AccountTestBase {

    /**
     * Clicking the register menu item only records the intent to start the register screen, so
     * nextStarted picks that intent up and launch builds the activity from it.
     */
    private static RegisterActivity openRegister() throws Exception {
        SignInActivity signIn = launch(SignInActivity.class);
        shadowOf(signIn).clickMenuItem(R.id.action_register);
        return launch(nextStarted());
    }

    /**
     * The three fields are filled before the click. The button is found by its label, so the
     * register string has to match the button's text.
     */
    private static void register(RegisterActivity activity, String userName, String password, String confirm) {
        type(activity, R.id.et_user_name, userName);
        type(activity, R.id.et_password, password);
        type(activity, R.id.et_confirm_password, confirm);
        clickButton(activity, activity.getString(R.string.register));
    }

    @Test
    public void registerTeacherAndStudentThenSignInAgain() throws Exception {
        // Entry i of this array must match spinner position i + 1: the teacher is at position 1
        // and the student at position 2.
        PrepRole[] roles = {PrepRole.TEACHER, PrepRole.STUDENT};
        for (int i = 0; i < roles.length; i++) {
            String name = newUserName(i == 0 ? "alice" : "bob");
            register(openRegister(), name, "secret1", "secret1");
            Intent next = nextStarted();
            assertEquals(GetStartedActivity.class.getName(), next.getComponent().getClassName());
            GetStartedActivity getStarted = launch(next);
            // The token issued at registration is kept so that the assertion further down can show
            // that completing the profile replaced it.
            String registeredToken = RestApiClient.getInstance().getTokenModel().getAccessToken();
            // Only the first pass submits the form untouched, with no name and the spinner not
            // moved. That gives a field error on the name and a toast about the role, and nothing
            // is started.
            if (i == 0) {
                clickButton(getStarted, getStarted.getString(R.string.get_started));
                assertEquals(getStarted.getString(R.string.cannot_be_empty), String.valueOf(errorOf(getStarted, R.id.et_name)));
                assertEquals(getStarted.getString(R.string.role_not_selected), waitForToast());
            }
            type(getStarted, R.id.et_name, "Full " + name);
            ((LabelledSpinner) getStarted.findViewById(R.id.sp_role)).setSelection(i + 1);
            clickButton(getStarted, getStarted.getString(R.string.get_started));
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

            // The server must hold the full name and exactly one role, the role picked on the
            // spinner.
            UserProfileWebModel onServer = RestApiClient.getInstance().getUserProfile(name);
            assertEquals("Full " + name, onServer.getUser().getName());
            assertEquals(Collections.singletonList(roles[i]), onServer.getRoles());
            TokenModel stored = SharedPreferencesUtil.loadTokenModel();
            assertTrue(stored.isProfileFulfilled());
            assertNotEquals(registeredToken, stored.getAccessToken());
            assertEquals(Collections.singletonList(roles[i]), SharedPreferencesUtil.loadUserProfile().getRoles());

            // Signing in again: the user name is filled in from the stored profile.
            RestApiClient.getInstance().reset();
            // After the client reset, the sign-in screen still fills in the user name from the
            // profile stored in preferences, so only the password has to be typed.
            SignInActivity signIn = launch(SignInActivity.class);
            assertEquals(name, signIn.<android.widget.EditText>findViewById(R.id.et_user_name).getText().toString());
            type(signIn, R.id.et_password, "secret1");
            clickButton(signIn, signIn.getString(R.string.sign_in));
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void fieldRulesAndTakenName() throws Exception {
        RegisterActivity activity = openRegister();
        // Three characters is one short of the four a user name needs, and five is one short of
        // the six a password needs. Both errors name their minimum. The empty confirmation gets no
        // error of its own in this case.
        register(activity, "abc", "12345", "");
        assertEquals(String.format(activity.getString(R.string.string_too_short_format), 4),
                String.valueOf(errorOf(activity, R.id.et_user_name)));
        assertEquals(String.format(activity.getString(R.string.string_too_short_format), 6),
                String.valueOf(errorOf(activity, R.id.et_password)));
        assertNull(errorOf(activity, R.id.et_confirm_password));

        // Both lengths now meet their minimums, so the only error left is the mismatch between
        // "123456" and "123457".
        register(activity, "abcd", "123456", "123457");
        assertEquals(activity.getString(R.string.confirm_password_dismatch),
                String.valueOf(errorOf(activity, R.id.et_confirm_password)));

        String taken = newUserName("taken");
        // The name is registered on the server in advance, so submitting it from the screen must
        // fail with the server's "already taken" message and open no next screen.
        registerOnly(taken);
        register(activity, taken, "secret1", "secret1");
        assertEquals("Name " + taken + " is already taken.", waitForToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
