/*
 * Stand-in for the APK expansion downloader library (outside code that no registry serves):
 * only the members this app calls, written from its callers.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Starts the downloader service and builds the client stub that receives its messages.
 */
public class DownloaderClientMarshaller
{
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    static final String EXTRA_PENDING_INTENT = "EPI";

    /**
     * No download of this stand-in ever completes, so the service is always started and a
     * download is always required.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException
    {
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        return startService(context, intent);
    }

    /**
     * The alarm's intent carries the pending intent that the first start handed on.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException
    {
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, (PendingIntent) notificationClient.getParcelableExtra(EXTRA_PENDING_INTENT));
        return startService(context, intent);
    }

    private static int startService(Context context, Intent intent) throws PackageManager.NameNotFoundException
    {
        // The package must be installed for its expansion files to be fetched.
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        context.startService(intent);
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
    {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED)
                {
                    client.onDownloadStateChanged(msg.arg1);
                }
            }
        });
        final ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
            }
        };
        return new IStub()
        {
            private boolean m_bound;

            @Override
            public Messenger getMessenger()
            {
                return messenger;
            }

            @Override
            public void connect(Context c)
            {
                m_bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c)
            {
                if (m_bound)
                {
                    c.unbindService(connection);
                    m_bound = false;
                }
            }
        };
    }
}
