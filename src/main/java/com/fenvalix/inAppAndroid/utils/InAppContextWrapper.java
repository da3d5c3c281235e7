package com.fenvalix.inAppAndroid.utils;

import android.app.Service;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;

/**
 * A wrapper to android context.
 *
 */
public interface InAppContextWrapper {
    /**
     * Wraps
     * {@link android.content.Context#startService(Intent)}
     *
     * @param serviceClass the service to start.
     */
    void startService(Class<? extends Service> serviceClass);

    /**
     * Wraps
     * {@link android.content.Context#bindService(Intent, ServiceConnection, int)}
     */
    boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags);

    /**
     * Stops the given service.
     *
     * @param serviceClass the service to stop.
     */
    void unbindService(Class<? extends Service> serviceClass);

    /**
     * The package name of the wrapped context.
     */
    String getPackageName();

    /**
     * Wraps
     * {@link android.content.Context#startIntentSender(IntentSender, Intent, int, int, int)}
     *
     * @throws android.content.IntentSender.SendIntentException
     */
    void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException;
}
