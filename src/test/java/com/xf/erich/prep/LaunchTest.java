/*
 * Checks where SplashActivity routes for each stored sign-in state: nothing stored, a fulfilled
 * token, a token without a fulfilled profile, and an expired or unknown token. route() resets the
 * REST client so the splash screen works from shared preferences alone, as after a fresh process
 * start, and it returns the intent of the next screen. The tests set up each state through the
 * client and SharedPreferencesUtil before routing.
 */
package com.xf.erich.prep;

import android.content.Intent;
import android.widget.TextView;

import com.xf.erich.prep.activities.GetStartedActivity;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.SignInActivity;
import com.xf.erich.prep.activities.SplashActivity;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.UserProfileRequestWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;

import org.junit.Test;
import org.parceler.Parcels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the launcher's routing. */
public class LaunchTest extends AccountTestBase {

    /** Launches the splash screen as a fresh process would and returns the screen it opens. */
    private static Intent route() throws Exception {
        // Drops the client's in-memory token, so only what is saved in preferences decides the
        // route.
        RestApiClient.getInstance().reset();
        launch(SplashActivity.class);
        return nextStarted();
    }

    private static String nameOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void launchWithNothingStoredOpensSignIn() throws Exception {
        // No sign-in has been saved in this test, so splash has no token to route on.
        launch(SplashActivity.class);
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launchWithFulfilledTokenOpensMain() throws Exception {
        String name = newUserName("launch");
        signUp(name, PrepRole.TEACHER);
        Intent next = route();
        assertEquals(MainActivity.class.getName(), nameOf(next));
        MainActivity main = launch(next);
        TextView fullName = main.findViewById(R.id.tv_full_name);
        // The header shows the name followed by the user name in parentheses.
        assertEquals("Name of " + name + " (" + name + ")", fullName.getText().toString());
    }

    @Test
    public void launchWithUnfulfilledTokenFetchesProfile() throws Exception {
        // No role yet: GetStartedActivity gets the fetched profile.
        String newcomer = newUserName("launch");
        registerOnly(newcomer);
        Intent next = route();
        assertEquals(GetStartedActivity.class.getName(), nameOf(next));
        // The fetched profile travels as a Parceler-wrapped extra under "userProfile".
        UserProfileWebModel profile = Parcels.unwrap(next.getParcelableExtra("userProfile"));
        assertEquals(newcomer, profile.getUser().getUserName());

        // A role set elsewhere: main, and the fulfilled flag is saved for the next launch.
        String student = newUserName("launch");
        registerOnly(student);
        UserProfileRequestWebModel request = new UserProfileRequestWebModel();
        request.setName("Bob");
        request.setRole(PrepRole.STUDENT);
        // Sets the role on the server as the just-registered user, while the stored token still
        // says unfulfilled, so splash must fetch the profile to learn of it.
        RestApiClient.getInstance().updateUserProfile(request);
        assertEquals(MainActivity.class.getName(), nameOf(route()));
        // The splash screen saves the flag and the fetched profile.
        assertTrue(SharedPreferencesUtil.loadTokenModel().isProfileFulfilled());
        assertEquals("Bob", SharedPreferencesUtil.loadUserProfile().getUser().getName());
    }

    @Test
    public void launchWithExpiredOrUnknownTokenOpensSignIn() throws Exception {
        signUp(newUserName("launch"), PrepRole.TEACHER);
        TokenModel token = SharedPreferencesUtil.loadTokenModel();
        // Expiration is in milliseconds; this is one second ago.
        token.setExpiration(System.currentTimeMillis() - 1000);
        SharedPreferencesUtil.saveTokenModel(token);
        assertEquals(SignInActivity.class.getName(), nameOf(route()));

        // A token the server does not know: the profile fetch gets 401.
        token.setExpiration(System.currentTimeMillis() + 3600 * 1000);
        // The expiration is in the future, so splash tries the profile fetch with this token.
        token.setAccessToken("unknown");
        token.setIsProfileFulfilled(false);
        SharedPreferencesUtil.saveTokenModel(token);
        assertEquals(SignInActivity.class.getName(), nameOf(route()));
        // The 401 leaves the client without a token.
        assertNull(RestApiClient.getInstance().getTokenModel());
    }
}
