/*
 * Plain stand-in for the Facebook SDK (a sign-in service, not rebuilt here): only the members the
 * app's Facebook adapter calls.
 */
package com.facebook.android;

public class DialogError extends Throwable
{
    public DialogError(String message)
    {
        super(message);
    }
}
