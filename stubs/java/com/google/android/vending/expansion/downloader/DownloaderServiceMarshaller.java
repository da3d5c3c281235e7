/*
 * Stand-in for the APK expansion downloader library (outside code that no registry serves):
 * only the members this app calls, written from its callers.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Turns a client's requests into messages for the downloader service.
 */
public class DownloaderServiceMarshaller
{
    public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 1;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 3;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 4;

    public static IDownloaderService CreateProxy(final Messenger service)
    {
        return new IDownloaderService()
        {
            // This stub carries the flags in arg1 and the client's messenger in replyTo, unlike
            // the library, which puts both in the message's Bundle data.
            private void send(int what, int arg1, Messenger replyTo)
            {
                Message message = Message.obtain(null, what, arg1, 0);
                message.replyTo = replyTo;
                try
                {
                    service.send(message);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestPauseDownload()
            {
                send(MSG_REQUEST_PAUSE_DOWNLOAD, 0, null);
            }

            @Override
            public void requestContinueDownload()
            {
                send(MSG_REQUEST_CONTINUE_DOWNLOAD, 0, null);
            }

            @Override
            public void setDownloadFlags(int flags)
            {
                send(MSG_SET_DOWNLOAD_FLAGS, flags, null);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger)
            {
                send(MSG_REQUEST_CLIENT_UPDATE, 0, clientMessenger);
            }
        };
    }
}
