/*
 * Tests signing in from SignInActivity. signInThroughScreen clears stored preferences and resets
 * the client before each attempt, so every attempt starts with no stored user and no token. It
 * returns whichever activity the sign-in started. The tests check where a fully set-up account and
 * a registered-only account land, what an empty form and a wrong password do, and the update
 * dialog shown when the server reports a newer version.
 */
package com.xf.erich.prep;

import android.content.Intent;

import com.xf.erich.prep.activities.GetStartedActivity;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.SignInActivity;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: signing in. */
public class SignInTest extends AccountTestBase {

    private static Intent signInThroughScreen(String userName, String password) throws Exception {
        // Both the stored preferences and the client token are cleared, so a user signed in
        // earlier by signUp cannot be carried into this attempt.
        SharedPreferencesUtil.clear();
        RestApiClient.getInstance().reset();
        SignInActivity activity = launch(SignInActivity.class);
        type(activity, R.id.et_user_name, userName);
        type(activity, R.id.et_password, password);
        clickButton(activity, activity.getString(R.string.sign_in));
        return nextStarted();
    }

    @Test
    public void signInOpensMainOrGetStarted() throws Exception {
        String teacher = newUserName("alice");
        signUp(teacher, PrepRole.TEACHER);
        Intent next = signInThroughScreen(teacher, "secret1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After a successful sign-in, the stored token matches the client's token and its profile
        // is marked fulfilled. The stored profile belongs to the user who signed in.
        TokenModel stored = SharedPreferencesUtil.loadTokenModel();
        assertEquals(teacher, stored.getUserName());
        assertTrue(stored.isProfileFulfilled());
        assertEquals(RestApiClient.getInstance().getTokenModel().getAccessToken(), stored.getAccessToken());
        assertEquals(teacher, SharedPreferencesUtil.loadUserProfile().getUser().getUserName());

        String newcomer = newUserName("carol");
        // This account is registered with no full name or role, so signing in leads to
        // GetStartedActivity instead. The profile travels as a Parceler extra under "userProfile".
        registerOnly(newcomer);
        next = signInThroughScreen(newcomer, "secret1");
        assertEquals(GetStartedActivity.class.getName(), next.getComponent().getClassName());
        UserProfileWebModel profile = Parcels.unwrap(next.getParcelableExtra("userProfile"));
        assertEquals(newcomer, profile.getUser().getUserName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheUserHere() throws Exception {
        SignInActivity activity = launch(SignInActivity.class);
        // Submitting the empty form flags both fields with the same "cannot be empty" text.
        clickButton(activity, activity.getString(R.string.sign_in));
        String empty = activity.getString(R.string.cannot_be_empty);
        assertEquals(empty, String.valueOf(errorOf(activity, R.id.et_user_name)));
        assertEquals(empty, String.valueOf(errorOf(activity, R.id.et_password)));

        String name = newUserName("alice");
        signUp(name, PrepRole.TEACHER);
        type(activity, R.id.et_user_name, name);
        type(activity, R.id.et_password, "wrong-password");
        clickButton(activity, activity.getString(R.string.sign_in));
        assertEquals(activity.getString(R.string.failed_to_sign_in), waitForToast());
        // The password field is cleared only after the failed response arrives, so the test waits
        // for it to empty. The user name is kept.
        waitFor(() -> activity.<android.widget.EditText>findViewById(R.id.et_password).length() == 0);
        assertEquals(name, activity.<android.widget.EditText>findViewById(R.id.et_user_name).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() throws Exception {
        // Version 2 on the server is newer than what the app expects, so launching sign-in opens
        // the update dialog. The expected summary is formatted with "1.0". The finally block puts
        // version 1 back for the other tests.
        SERVER.setVersionCode(2);
        try {
            SignInActivity activity = launch(SignInActivity.class);
            assertEquals(String.format(activity.getString(R.string.update_summary_format), "1.0"),
                    messageOf(waitForDialog()));
        } finally {
            SERVER.setVersionCode(1);
        }
    }
}
