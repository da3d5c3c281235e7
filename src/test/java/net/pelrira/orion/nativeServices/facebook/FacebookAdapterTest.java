/*
 * Robolectric tests of the FacebookAdapter that MambaBattleActivity exposes. They cover login,
 * saving the token in the activity's preferences, graph requests, dialogs, logout and the
 * connection error state. A saved access_token is reused only for the same application_id.
 * Requests and token reads before login throw IllegalStateException.
 */
package net.pelrira.orion.nativeServices.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import net.pelrira.mambabattle.MambaBattleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Facebook through the adapter that OrionActivity creates, over the sign-in service's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest
{
    private MambaBattleActivity m_activity;
    private FacebookAdapter m_facebook;

    @Before
    public void startGame()
    {
        m_activity = Robolectric.buildActivity(MambaBattleActivity.class).setup().get();
        m_facebook = m_activity.getFacebookAdapter();
    }

    private SharedPreferences preferences()
    {
        return m_activity.getPreferences(0);
    }

    /**
     * A separate adapter over the same activity, used to see what a new session reads back from
     * the preferences.
     */
    private FacebookAdapter logIn(String applicationId)
    {
        FacebookAdapter adapter = new FacebookAdapter(m_activity);
        adapter.openSession(applicationId);
        adapter.login("email,user_likes");
        return adapter;
    }

    @Test
    public void loginSavesTheTokenForTheNextSession()
    {
        m_facebook.openSession("app-1");
        m_facebook.login("email,user_likes");

        assertTrue(m_facebook.isLogged());
        String token = m_facebook.getAccessToken();
        assertEquals(token, preferences().getString("access_token", null));
        assertEquals("app-1", preferences().getString("application_id", null));

        // The same application id reuses the saved token; a different id still logs in but gets a
        // different token.
        assertEquals(token, logIn("app-1").getAccessToken());
        FacebookAdapter otherApplication = logIn("app-2");
        assertTrue(otherApplication.isLogged());
        assertNotEquals(token, otherApplication.getAccessToken());
    }

    @Test
    public void requestsAndDialogsCompleteThenLogoutClearsTheSession() throws Exception
    {
        m_facebook.openSession("app-1");
        m_facebook.login("publish_actions");

        // requestGraph finishes on another thread, so the loop polls isRequestDone for up to 5
        // seconds; if that runs out, the success assertion fails.
        m_facebook.requestGraph("me/friends");
        for (long end = System.currentTimeMillis() + 5000; !m_facebook.isRequestDone() && System.currentTimeMillis() < end; )
        {
            Thread.sleep(10);
        }
        assertTrue(m_facebook.isRequestSuccess());

        FacebookRequestParameters parameters = m_facebook.createRequestParameters();
        parameters.addParameter("message", "I won");
        // Dialogs finish synchronously: they are done and successful right after openDialog
        // returns.
        m_facebook.openDialog("feed", parameters);
        assertTrue(m_facebook.isRequestDone());
        assertTrue(m_facebook.isRequestSuccess());
        assertFalse(m_facebook.hasUserCancelled());

        // Logout removes the saved token and resets the request state.
        m_facebook.logout();
        assertFalse(m_facebook.isLogged());
        assertNull(preferences().getString("access_token", null));
        assertFalse(m_facebook.isRequestDone());
    }

    @Test(expected = IllegalStateException.class)
    public void requestBeforeLoginIsRefused()
    {
        m_facebook.request("me");
    }

    @Test(expected = IllegalStateException.class)
    public void tokenBeforeLoginIsRefused()
    {
        m_facebook.getAccessToken();
    }

    @Test
    public void failedSignInReportsDoneUnsuccessfulAndAllowsAnotherLogin()
    {
        m_facebook.openSession("app-1");
        // setState puts in the error state directly; false means a plain failure, reported as done
        // and unsuccessful, with no token.
        m_facebook.setState(new ConnectionErrorState(m_facebook, false));
        assertTrue(m_facebook.isRequestDone());
        assertFalse(m_facebook.isRequestSuccess());
        assertFalse(m_facebook.hasUserCancelled());
        assertNull(m_facebook.getAccessToken());

        // true marks the failure as cancelled by the user; a new login is still allowed from this
        // state.
        m_facebook.setState(new ConnectionErrorState(m_facebook, true));
        assertTrue(m_facebook.hasUserCancelled());
        m_facebook.login("email");
        assertTrue(m_facebook.isLogged());
    }
}
