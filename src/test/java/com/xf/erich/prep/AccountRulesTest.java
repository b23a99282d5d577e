/*
 * Tests, against the test server, the rules the account code rests on: how RestApiHttpException
 * parses OAuth and ModelState error bodies, how TokenModel turns expires_in into an expiry time,
 * and how GsonHelper reads dates and roles. refusal runs a call and returns the
 * RestApiHttpException it throws.
 */
package com.xf.erich.prep;

import com.google.gson.Gson;
import com.xf.erich.prep.entities.TokenModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.RegisterRequestWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.GsonHelper;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the account jobs rest on: error bodies, token times, JSON forms, server refusals. */
public class AccountRulesTest extends AppTestBase {

    /**
     * Any other exception becomes an AssertionError, and a call that returns normally fails the
     * test; the final return null is never reached, since fail throws.
     */
    private static RestApiHttpException refusal(ThrowingCall call) {
        try {
            call.run();
        } catch (RestApiHttpException e) {
            return e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("no refusal");
        return null;
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so the lambdas can call client
     * methods that declare them.
     */
    private interface ThrowingCall {
        void run() throws Exception;
    }

    @Test
    public void serverRefusalsAsTheAppSeesThem() throws Exception {
        RestApiClient client = RestApiClient.getInstance();
        String name = newUserName("rule");
        signUp(name, PrepRole.TEACHER);

        // A wrong password comes back as an OAuth error body, which has no ModelState, so there is
        // no model error.
        RestApiHttpException e = refusal(() -> client.signIn(name, "wrong1"));
        assertEquals(400, e.getStatusCode());
        assertEquals("invalid_grant", e.getOauthError().getError());
        assertNull(e.getFirstModelError());

        RegisterRequestWebModel register = new RegisterRequestWebModel();
        register.setUsername(name);
        register.setPassword("12345");
        // A taken name gives a ModelState body with two keys, and getFirstModelError returns the
        // message about the name.
        e = refusal(() -> client.register(register));
        assertEquals(400, e.getStatusCode());
        assertEquals("Name " + name + " is already taken.", e.getFirstModelError());
        assertEquals(2, e.getModelStateDictionary().getModelState().size());

        // After reset the client holds no token, so the profile request is refused with 401.
        client.reset();
        assertEquals(401, refusal(() -> client.getUserProfile(name)).getStatusCode());
    }

    @Test
    public void firstModelErrorOfOtherBodies() {
        // getFirstModelError takes the first message of the first key, here "first" from a.
        assertEquals("first", new RestApiHttpException(400,
                "{\"Message\":\"m\",\"ModelState\":{\"a\":[\"first\",\"second\"],\"b\":[\"third\"]}}", null)
                .getFirstModelError());
        // An empty message array, an exception with no body and a body that is not JSON each give
        // null rather than throwing.
        assertNull(new RestApiHttpException(400, "{\"Message\":\"m\",\"ModelState\":{\"a\":[]}}", null).getFirstModelError());
        assertNull(new RestApiHttpException(400).getFirstModelError());
        assertNull(new RestApiHttpException(502, "<html>Bad gateway</html>", null).getFirstModelError());
        assertNull(new RestApiHttpException(502, "<html>Bad gateway</html>", null).getOauthError());
    }

    @Test
    public void tokenTimes() throws Exception {
        TokenModel token = RestApiClient.getInstance().signIn(signUp(newUserName("rule"), PrepRole.STUDENT)
                .getUser().getUserName(), "secret1");
        // The expiry is about now plus 3600 s (3600_000 ms), with 60 s of slack allowed for the
        // sign-in round trip.
        assertEquals(3600, token.getExpiresIn());
        assertTrue(Math.abs(token.getExpiration() - System.currentTimeMillis() - 3600_000L) < 60_000);
        assertFalse(token.hasExpired());
        assertFalse(token.willExpireSoon());

        long now = System.currentTimeMillis();
        // willExpireSoon turns true once less than a third of the lifetime remains: 1300 s left is
        // above 1200, and 1100 s left is below it.
        token.setExpiration(now + 1300_000L); // a third of the lifetime is 1200 s
        assertFalse(token.willExpireSoon());
        token.setExpiration(now + 1100_000L);
        assertTrue(token.willExpireSoon());
        assertFalse(token.hasExpired());
        // One second past the expiry counts as expired.
        token.setExpiration(now - 1000);
        assertTrue(token.hasExpired());
    }

    @Test
    public void jsonDatesAndRoles() {
        Gson gson = GsonHelper.getGson();
        Date expected = new Date(1462096800000L); // 2016-05-01T10:00:00 UTC
        // The offsets +0000, Z and +0800 all give one instant: 18:00 at +0800 is 10:00 UTC.
        assertEquals(expected, gson.fromJson("\"2016-05-01T10:00:00+0000\"", Date.class));
        assertEquals(expected, gson.fromJson("\"2016-05-01T10:00:00Z\"", Date.class));
        assertEquals(expected, gson.fromJson("\"2016-05-01T18:00:00+0800\"", Date.class));
        // What Gson writes, it reads back to the same Date.
        assertEquals(expected, gson.fromJson(gson.toJson(expected), Date.class));
        // A string that is not a date reads as the epoch, Date(0), instead of throwing.
        assertEquals(new Date(0), gson.fromJson("\"yesterday\"", Date.class));

        // Roles go over the wire as numbers, TEACHER 1 and STUDENT 2, and an unknown number reads
        // as null.
        assertEquals("1", gson.toJson(PrepRole.TEACHER));
        assertEquals("2", gson.toJson(PrepRole.STUDENT));
        assertEquals(PrepRole.TEACHER, gson.fromJson("1", PrepRole.class));
        assertEquals(PrepRole.STUDENT, gson.fromJson("2", PrepRole.class));
        assertNull(gson.fromJson("3", PrepRole.class));
    }
}
