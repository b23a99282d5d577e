/*
 * Covers how the app ends a session and how it refreshes a token that is about to expire. The
 * first test plants a token the server does not know. The second issues a token that lasts one
 * second and waits it out. The third calls RestApiHttpException.handle directly with 401 and 500
 * statuses. SERVER is shared by all tests, so any setting changed here is put back in a finally
 * block.
 */
package com.xf.erich.prep;

import android.content.Intent;
import android.widget.TextView;

import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.RegisterActivity;
import com.xf.erich.prep.activities.SignInActivity;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the end of a session and the refresh of a token about to expire. */
public class SessionTest extends AccountTestBase {

    @Test
    public void unknownTokenSendsMainToSignIn() throws Exception {
        signUp(newUserName("sess"), PrepRole.TEACHER);
        // The server does not know this token, so the profile request that MainActivity makes is
        // rejected.
        RestApiClient.getInstance().getTokenModel().setAccessToken("unknown");
        MainActivity main = launch(MainActivity.class);
        Intent next = nextStarted();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // Sign-in must start with FLAG_ACTIVITY_CLEAR_TASK, the main screen must be finishing, and
        // the client's token must be cleared.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        assertNull(RestApiClient.getInstance().getTokenModel());
    }

    @Test
    public void tokenAboutToExpireIsRefreshedBeforeTheCall() throws Exception {
        String name = newUserName("sess");
        // Only the token issued during signUp lives for one second. The finally block puts the
        // lifetime back to 3600 even if signUp throws.
        SERVER.setTokenLifetime(1);
        try {
            signUp(name, PrepRole.STUDENT);
        } finally {
            SERVER.setTokenLifetime(3600);
        }
        String old = RestApiClient.getInstance().getTokenModel().getAccessToken();
        // The stored profile name is changed to "stale". A name starting with "Name of" on screen
        // then proves that the server answered after the launch.
        UserProfileWebModel stale = SharedPreferencesUtil.loadUserProfile();
        stale.getUser().setName("stale");
        SharedPreferencesUtil.saveUserProfile(stale);
        // 1100 ms is longer than the one-second lifetime, so the token has expired before
        // MainActivity is launched.
        Thread.sleep(1100);

        // MainActivity fetches the profile; only a refreshed token gets it past the server.
        MainActivity main = launch(MainActivity.class);
        TextView fullName = main.findViewById(R.id.tv_full_name);
        waitFor(() -> fullName.getText().toString().startsWith("Name of"));
        TokenModel token = RestApiClient.getInstance().getTokenModel();
        assertNotEquals(old, token.getAccessToken());
        assertFalse(token.willExpireSoon());
        // The refreshed token must also be written to preferences, not only held by the client.
        assertEquals(token.getAccessToken(), SharedPreferencesUtil.loadTokenModel().getAccessToken());
        // No sign-in screen is started, so the refresh kept the session alive.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unauthorizedHandling() throws Exception {
        // Off the sign-in screen: client reset, sign-in started, the post handler skipped; a
        // client-invalid header also tells of a low version.
        signUp(newUserName("sess"), PrepRole.TEACHER);
        RegisterActivity register = launch(RegisterActivity.class);
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        boolean[] ran = new boolean[1];
        // A 401 with "1" as the third argument is handled away from the sign-in screen.
        new RestApiHttpException(401, null, "1").handle(register, () -> ran[0] = true);
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(register.getString(R.string.low_version_app), waitForToast());
        assertNull(RestApiClient.getInstance().getTokenModel());
        assertFalse(ran[0]);

        // On the sign-in screen nothing is started; other statuses run the post handler.
        ShadowToast.reset();
        SignInActivity signIn = launch(SignInActivity.class);
        new RestApiHttpException(401).handle(signIn);
        new RestApiHttpException(500).handle(signIn, () -> ran[0] = true);
        // The 500 handler runs the post handler, possibly later, so the test waits for the flag
        // rather than checking it at once.
        waitFor(() -> ran[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
