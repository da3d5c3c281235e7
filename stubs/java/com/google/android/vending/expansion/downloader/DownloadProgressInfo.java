/*
 * Stand-in for the APK expansion downloader library (outside code that no registry serves):
 * only the members this app calls, written from its callers.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Progress of a download or of a check: byte counts, milliseconds left and bytes per second.
 */
public class DownloadProgressInfo
{
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed)
    {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
