/*
 * Starts binding to the market billing service for one pending request and waits for the
 * connection callback. On connect it replaces itself with a ConnectedState, which takes over the
 * same connection and sends the pending request. If the bind cannot be started, the request's
 * listener gets an error at once. While in this state, a further request throws
 * IllegalStateException, so a caller must wait for the first request's outcome before sending
 * another.
 */
package com.fenvalix.inAppAndroid.googlePlay.market.states;

import android.content.Context;
import android.content.Intent;

import com.fenvalix.inAppAndroid.utils.InAppContextWrapper;

/**
 * Implementation for connecting state in the state process for the google play market service
 * 
 */
public class ConnectingState implements MarketBillingServiceState, ConnectionListener {
	/**
	 * Intent action used to bind to the market billing service.
	 */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	private StateManager<MarketBillingServiceState> m_stateManager;
	private MarketBillingServiceConnection m_connection;
	private BillingRequest m_billingRequest;
    private InAppContextWrapper m_contextWrapper;
	
	/**
	 * Constructor
	 * @param stateManager
	 * @param contextWrapper
	 * @param billingRequest
	 */
	public ConnectingState(StateManager<MarketBillingServiceState> stateManager, InAppContextWrapper contextWrapper, BillingRequest billingRequest) {
		super();
		m_stateManager = stateManager;
        m_contextWrapper = contextWrapper;
		m_billingRequest = billingRequest;
		// A new connection object for each connecting attempt; it is later handed to
		// ConnectedState.
		m_connection = new MarketBillingServiceConnection();
		// The listener is set before bindService so that the connect callback can reach this
		// state.
		m_connection.setListener(this);
		// When bindService returns false, the error is reported synchronously, from inside this
		// constructor.
		if (!m_contextWrapper.bindService(new Intent(MARKET_BILLING_SERVICE_ACTION), m_connection, Context.BIND_AUTO_CREATE)) {
			m_billingRequest.getListener().onSendError(new RuntimeException("cannot bind service"));
		}
	}

    /* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.states.MarketBillingServiceState#sendBillingRequest(com.fenvalix.inAppAndroid.googlePlay.market.states.BillingRequest)
     */
    @Override
	public void sendBillingRequest(BillingRequest request) {
		// Only one request can be pending, so any request that arrives before the service connects
		// is refused.
		throw new IllegalStateException();
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.market.states.ConnectionListener#onConnected()
	 */
	@Override
	public void onConnected() {
		// ConnectedState's constructor sends the pending request before changeState installs it.
		m_stateManager.changeState(new ConnectedState(m_stateManager, m_contextWrapper, m_connection, m_billingRequest));
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.market.states.ConnectionListener#onDisconnected()
	 */
	@Override
	public void onDisconnected() {
		// Already connecting : not worth notifying them of the problem		
	}
}
