/*
 * Plain stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members the
 * app's Facebook adapter calls. Requests run on a thread of their own, as the SDK's do.
 */
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner
{
    private final Facebook m_facebook;

    public interface RequestListener
    {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    public AsyncFacebookRunner(Facebook facebook)
    {
        m_facebook = facebook;
    }

    /**
     * Answers the graph path with a small JSON object, or a FacebookError without a session.
     */
    public void request(final String graphPath, final RequestListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_facebook.isSessionValid())
                {
                    listener.onComplete("{\"path\":\"" + graphPath + "\"}", null);
                }
                else
                {
                    listener.onFacebookError(new FacebookError("No session for " + graphPath), null);
                }
            }
        }).start();
    }

    /**
     * Clears the session, then answers "true".
     */
    public void logout(Context context, final RequestListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                m_facebook.setAccessToken(null);
                m_facebook.setAccessExpires(0);
                listener.onComplete("true", null);
            }
        }).start();
    }
}
