/*
 * Turns the reply to a billing availability check into a yes/no answer for the
 * InAppPurchaseServiceListener. A reply bundle is reduced to whether its response code is
 * RESULT_OK. A failure to send the request is logged and reported as unavailable, so each of the
 * two callbacks ends in one boolean call to the listener.
 */
package com.fenvalix.inAppAndroid.googlePlay.market;

import android.os.Bundle;
import android.util.Log;

import com.fenvalix.inAppAndroid.InAppPurchaseServiceListener;
import com.fenvalix.inAppAndroid.googlePlay.commons.ResponseCode;

/**
 * Listener implementation used to listen to check billing availability response
 * 
 */
public final class BillingAvailableListener implements BillingRequestListener {
	/**
	 * Receiver of the boolean result, set once in the constructor.
	 */
	private final InAppPurchaseServiceListener m_listener;

    /**
	 * @param listener
	 */
	public BillingAvailableListener(InAppPurchaseServiceListener listener) {
		super();
		this.m_listener = listener;
	}

	/* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener#onRequestSent(android.os.Bundle)
     */
    @Override
    public void onRequestSent(final Bundle result) {
        // A bundle without RESPONSE_CODE is read as -1 and goes through the same conversion.
        ResponseCode responseCode = ResponseCode.fromValue(result.getInt("RESPONSE_CODE", -1));
        // Any code other than RESULT_OK is reported as billing not available.
        m_listener.onCheckBillingAvailabilityResult(responseCode == ResponseCode.RESULT_OK);
    }

    /* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener#onSendError(java.lang.Exception)
     */
    @Override
    public void onSendError(Exception exception) {
        // The exception is only logged; the listener just sees false, the same as a non-OK reply.
        Log.e(this.getClass().getName(), "Error while trying to check billing availability", exception);
        m_listener.onCheckBillingAvailabilityResult(false);
    }
}
