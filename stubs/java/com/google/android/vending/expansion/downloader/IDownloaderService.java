/*
 * Stand-in for the APK expansion downloader library (outside code that no registry serves):
 * only the members this app calls, written from its callers.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * The requests a client sends to the downloader service.
 */
public interface IDownloaderService
{
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    /**
     * Registers the client's messenger; the service answers with its current state, once a start
     * or a request has set one.
     */
    void onClientUpdated(Messenger clientMessenger);
}
