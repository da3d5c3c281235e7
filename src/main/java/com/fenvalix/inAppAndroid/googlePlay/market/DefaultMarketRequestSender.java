/*
 * Entry point for sending billing requests to the market service. Each bundle is stamped with the
 * request name, package name and API version, wrapped with its listener in a BillingRequest, and
 * handed to the current connection state. The class is also the state manager for those states,
 * which replace m_state through changeState as the connection moves from disconnected to
 * connecting to connected and back. It starts disconnected, so the first request triggers a bind
 * to the service.
 */
package com.fenvalix.inAppAndroid.googlePlay.market;

import android.os.Bundle;

import com.fenvalix.inAppAndroid.googlePlay.market.states.BillingRequest;
import com.fenvalix.inAppAndroid.googlePlay.market.states.DisconnectedState;
import com.fenvalix.inAppAndroid.googlePlay.market.states.MarketBillingServiceState;
import com.fenvalix.inAppAndroid.googlePlay.market.states.StateManager;
import com.fenvalix.inAppAndroid.utils.InAppContextWrapper;

/**
 * Default implementation of {@link MarketRequestSender}
 *
 */
public class DefaultMarketRequestSender implements MarketRequestSender, StateManager<MarketBillingServiceState>{
	/**
	 * Current connection state. States swap it through changeState, so what handles the next
	 * request depends on earlier requests and service callbacks.
	 */
	private MarketBillingServiceState m_state;
    private InAppContextWrapper m_contextWrapper;

    /**
	 * Constructor
	 * @param contextWrapper
	 */
	public DefaultMarketRequestSender(InAppContextWrapper contextWrapper) {
		super();
        m_contextWrapper = contextWrapper;
		// Starting in DisconnectedState means the first sendBillingRequest begins binding to the
		// service.
		m_state = new DisconnectedState(this, contextWrapper);
	}

	/* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.states.StateManager#changeState(java.lang.Object)
     */
    @Override
    public void changeState(MarketBillingServiceState state) {
        m_state = state;
    }

	/* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.MarketRequestSender#sendBillingRequest(java.lang.String, android.os.Bundle, com.fenvalix.inAppAndroid.googlePlay.market.BillingRequestListener)
     */
    @Override
	public void sendBillingRequest(String request, Bundle bundle, BillingRequestListener listener) {
		// The caller's bundle is changed in place, and these keys overwrite any entries with the
		// same names.
		bundle.putString("BILLING_REQUEST", request);
		bundle.putString("PACKAGE_NAME", m_contextWrapper.getPackageName());
		bundle.putInt("API_VERSION", 1);
		m_state.sendBillingRequest(new BillingRequest(bundle, listener));
	}
	
	/**
	 * For unit testing (either sets a mock state or give a state in a certain state)
	 * @param state
	 */
	void setState(MarketBillingServiceState state) {
		// Package-private setter that replaces the state directly, bypassing the normal
		// transitions.
		m_state = state;
	}
}
