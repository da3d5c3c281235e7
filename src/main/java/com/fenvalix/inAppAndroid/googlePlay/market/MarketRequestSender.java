package com.fenvalix.inAppAndroid.googlePlay.market;

import android.os.Bundle;

/**
 *Contract for the market sender component
 *
 */
public interface MarketRequestSender {
	/**
	 * Send a billing request to the service
	 * @param request The request to send
	 * @param bundle The parameter bundle
	 * @param handler The result handler to use
	 */
	public abstract void sendBillingRequest(String request, Bundle bundle, BillingRequestListener handler);

}
