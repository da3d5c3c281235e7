package com.fenvalix.inAppAndroid.googlePlay.gameServer;

/**
 * Interface for nonce asynchronous request
 * 
 */
public interface GetNonceListener {
    /**
     * Handle nonce success
     * 
     * @param nonce
     */
    void onGetNonceSuccess(long nonce);

    /**
     * Handle nonce error
     * 
     * @param e
     */
    void onGetNonceError(Exception e);
}
