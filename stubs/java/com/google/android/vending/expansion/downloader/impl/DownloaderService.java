/*
 * Stand-in for the APK expansion downloader library (outside code that no registry serves):
 * only the members this app calls, written from its callers.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Download service. Every start, and every request to continue, asks the licence server first;
 * its refusal ends the download in STATE_FAILED_UNLICENSED. Clients talk to it through
 * Messengers.
 */
public abstract class DownloaderService extends Service
{
    // No state (0) until a start or a request sets one: a service nobody started reports nothing.
    private int m_state;
    private int m_flags;
    private Messenger m_client;

    private final Messenger m_messenger = new Messenger(new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    checkLicenseAndDownload();
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    m_flags = msg.arg1;
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    m_client = msg.replyTo;
                    notifyClient();
                    break;
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        checkLicenseAndDownload();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return m_messenger.getBinder();
    }

    private void checkLicenseAndDownload()
    {
        boolean licensed = LicenseServerStandIn.checkAccess(getPackageName(), getPublicKey(), getSALT());
        setState(licensed ? IDownloaderClient.STATE_FETCHING_URL : IDownloaderClient.STATE_FAILED_UNLICENSED);
    }

    private void setState(int state)
    {
        m_state = state;
        notifyClient();
    }

    private void notifyClient()
    {
        if (m_client != null && m_state != 0)
        {
            try
            {
                m_client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, m_state, 0));
            }
            catch (RemoteException e)
            {
                m_client = null;
            }
        }
    }
}
