/*
 * Stand-in for the APK expansion downloader library (outside code that no registry serves):
 * only the members this app calls, written from its callers.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Expansion file locations, and the texts the download screen shows.
 */
public class Helpers
{
    /**
     * Expansion files live in the shared storage's Android/obb/&lt;package&gt; folder.
     */
    public static String generateSaveFileName(Context c, String fileName)
    {
        File obbFolder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
        return obbFolder.getPath() + File.separator + fileName;
    }

    /**
     * True when the file is there with exactly fileSize bytes. A file of another size is deleted
     * when deleteFileOnMismatch is set.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch)
    {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists())
        {
            if (file.length() == fileSize)
            {
                return true;
            }
            if (deleteFileOnMismatch)
            {
                file.delete();
            }
        }
        return false;
    }

    /**
     * For example 1048576 of 4194304 bytes gives "1.00MB / 4.00MB".
     */
    public static String getDownloadProgressString(long overallProgress, long overallTotal)
    {
        return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576.0, overallTotal / 1048576.0);
    }

    /**
     * Bytes per second in kilobytes per second, for example 2048 gives "2.00".
     */
    public static String getSpeedString(float bytesPerSecond)
    {
        return String.format(Locale.US, "%.2f", bytesPerSecond / 1024);
    }

    /**
     * Milliseconds as hours:minutes:seconds, or minutes:seconds under an hour: 75000 gives "1:15".
     */
    public static String getTimeRemaining(long durationInMilliseconds)
    {
        long seconds = durationInMilliseconds / 1000;
        if (seconds >= 3600)
        {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static int getDownloaderStringResourceIDFromState(int state)
    {
        switch (state)
        {
            case IDownloaderClient.STATE_IDLE:
                return R.string.state_idle;
            case IDownloaderClient.STATE_FETCHING_URL:
                return R.string.state_fetching_url;
            case IDownloaderClient.STATE_CONNECTING:
                return R.string.state_connecting;
            case IDownloaderClient.STATE_DOWNLOADING:
                return R.string.state_downloading;
            case IDownloaderClient.STATE_COMPLETED:
                return R.string.state_completed;
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                return R.string.state_paused_by_request;
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                return R.string.state_paused_wifi_disabled;
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                return R.string.state_paused_wifi_unavailable;
            case IDownloaderClient.STATE_PAUSED_ROAMING:
                return R.string.state_paused_roaming;
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                return R.string.state_paused_sdcard_unavailable;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return R.string.state_failed_unlicensed;
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                return R.string.state_failed_fetching_url;
            case IDownloaderClient.STATE_FAILED_CANCELED:
                return R.string.state_failed_cancelled;
            case IDownloaderClient.STATE_FAILED:
                return R.string.state_failed;
            default:
                return R.string.state_unknown;
        }
    }
}
