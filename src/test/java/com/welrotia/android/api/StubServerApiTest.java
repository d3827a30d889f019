/*
 * Drives WelrotiaApi end to end against the stub server that ApiStandIn starts. Each call is
 * answered through a Reply that the test waits on while the main looper runs. The first test
 * checks two things: the session token from log-in is stored as the cookie named by the website
 * key, and that cookie lets the current-user call succeed. The other tests cover a rejected
 * password, a call with no session and the server environment settings.
 */
package com.welrotia.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrotia.android.api.client.ApiClient;
import com.welrotia.android.api.models.Login;
import com.welrotia.android.api.models.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpCookie;

/**
 * WelrotiaApi calls through the app's request classes against the web API stand-in: sign-up, log
 * in with the session cookie, the current user; a wrong password and a missing session.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerApiTest {
    @Rule
    public final ApiStandIn standIn = new ApiStandIn();

    /** Keeps the one reply of a call. */
    private static final class Reply<T> extends ApiListener<T> {
        T value;
        Exception error;
        boolean done;

        @Override
        protected void deliverResult(T response) {
            value = response;
            done = true;
        }

        @Override
        protected void onFailure(Exception e) {
            error = e;
            done = true;
        }

        /**
         * idleUntil gives up silently after 10 s; the assert turns that into a failure instead of
         * a null value further on.
         */
        Reply<T> await() throws InterruptedException {
            ApiStandIn.idleUntil(() -> done);
            assertTrue("no reply", done);
            return this;
        }
    }

    @Test
    public void signUpThenLogInCarriesTheSessionToGetCurrent() throws Exception {
        Reply<Login> created = new Reply<>();
        WelrotiaApi.createUser(this, "secret", "ann@welrotia.test", "android", created);
        assertTrue(created.await().value.session_token.length() > 0);
        // Drops the cookie set by sign-up, so the cookie checked below can only have come from the
        // log-in.
        ApiClient.getInstance().clearCookies();

        Reply<Login> login = new Reply<>();
        WelrotiaApi.login(this, "ann@welrotia.test", "secret", "android", login);
        String token = login.await().value.session_token;
        String cookie = null;
        // The last cookie with the website key's name wins; if none matches, cookie stays null and
        // the assert fails.
        for (HttpCookie c : ApiClient.getInstance().getCookies()) {
            if (c.getName().equals(ServerConfig.getInstance().getWebsiteKey())) {
                cookie = c.getValue();
            }
        }
        assertEquals(token, cookie);

        Reply<User> user = new Reply<>();
        WelrotiaApi.getCurrentUser(this, user);
        assertEquals("ann@welrotia.test", user.await().value.email);
    }

    @Test
    public void wrongPasswordAndNoSessionFail() throws Exception {
        standIn.server.addAccount("bob@welrotia.test", "right");
        Reply<Login> login = new Reply<>();
        WelrotiaApi.login(this, "bob@welrotia.test", "wrong", "android", login);
        // The listener receives a wrapper exception whose cause is the app's error carrying the
        // server's detail text.
        WelrotiaRequestError cause = (WelrotiaRequestError) login.await().error.getCause();
        assertEquals("The email or password you entered is incorrect.", cause.getDetails());

        Reply<User> user = new Reply<>();
        // This test never logs in, so no session cookie is sent and the call fails with an auth
        // error.
        WelrotiaApi.getCurrentUser(this, user);
        assertTrue(user.await().error.getCause() instanceof WelrotiaAuthError);
    }

    @Test
    public void serverEnvironmentKeepsItsCredentialsApart() {
        // Needs no server. The rule's before() clears the ServerConfig instance, so these values
        // do not carry into later tests.
        WelrotiaApi.setServerEnvironment("staging", "sub", "user", "pw");
        assertEquals("user", ServerConfig.getInstance().getUsername());
        assertEquals("pw", ServerConfig.getInstance().getPassword());
        assertEquals("website_staging_2", ServerConfig.getInstance().getWebsiteKey());
    }
}
