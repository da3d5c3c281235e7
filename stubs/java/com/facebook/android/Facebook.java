/*
 * Plain stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members the
 * app's Facebook adapter calls. The session's token and expiry are kept for real; signing in
 * grants a session at once and dialogs complete at once.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook
{
    private static final long SESSION_LENGTH_MS = 60L * 60L * 1000L;

    private final String m_appId;
    private String m_accessToken;
    private long m_accessExpires;

    public interface DialogListener
    {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId)
    {
        m_appId = appId;
    }

    public String getAccessToken()
    {
        return m_accessToken;
    }

    public void setAccessToken(String token)
    {
        m_accessToken = token;
    }

    public long getAccessExpires()
    {
        return m_accessExpires;
    }

    public void setAccessExpires(long time)
    {
        m_accessExpires = time;
    }

    /**
     * A token is needed; an expiry of 0 means the token does not expire.
     */
    public boolean isSessionValid()
    {
        return m_accessToken != null && (m_accessExpires == 0 || System.currentTimeMillis() < m_accessExpires);
    }

    /**
     * Grants a session for the application at once, with a new token valid for an hour.
     */
    public void authorize(Activity activity, String[] permissions, DialogListener listener)
    {
        m_accessToken = m_appId + "-" + UUID.randomUUID();
        m_accessExpires = System.currentTimeMillis() + SESSION_LENGTH_MS;
        Bundle values = new Bundle();
        values.putString("access_token", m_accessToken);
        values.putString("expires_in", Long.toString(SESSION_LENGTH_MS / 1000));
        listener.onComplete(values);
    }

    /**
     * authorize answers at once, so no activity result is waited for.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data)
    {
    }

    /**
     * Renews a valid session for another hour.
     */
    public boolean extendAccessTokenIfNeeded(Context context, DialogListener listener)
    {
        if (!isSessionValid())
        {
            return false;
        }
        m_accessExpires = System.currentTimeMillis() + SESSION_LENGTH_MS;
        return true;
    }

    /**
     * Completes the dialog at once with its parameters, or fails it without a session.
     */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener)
    {
        if (!isSessionValid())
        {
            listener.onFacebookError(new FacebookError("No session for " + action));
            return;
        }
        listener.onComplete(new Bundle(parameters));
    }
}
