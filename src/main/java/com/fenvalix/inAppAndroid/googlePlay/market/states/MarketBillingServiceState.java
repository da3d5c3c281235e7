package com.fenvalix.inAppAndroid.googlePlay.market.states;

/**
 * Contract for all state during a communication to the google play market billing service
 *
 */
public interface MarketBillingServiceState {
	/**
	 * Send a billing request to the service
	 * @param request The request to send
	 */
	public abstract void sendBillingRequest(BillingRequest request);
}
