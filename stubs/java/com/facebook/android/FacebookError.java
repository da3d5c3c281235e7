/*
 * Plain stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members the
 * app's Facebook adapter calls.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException
{
    public FacebookError(String message)
    {
        super(message);
    }
}
