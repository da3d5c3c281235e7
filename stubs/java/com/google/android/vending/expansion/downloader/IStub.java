/*
 * Stand-in for the APK expansion downloader library (outside code that no registry serves):
 * only the members this app calls, written from its callers.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * The client's end of the connection to the downloader service.
 */
public interface IStub
{
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
