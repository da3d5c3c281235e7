/*
 * Holds a bound market billing service connection and sends requests over it synchronously, giving
 * each reply bundle or RemoteException to that request's own listener. ConnectingState builds it
 * once the service connects. It then registers itself as the connection's listener and at once
 * sends the request that started the connection. On a disconnect notice it replaces the manager's
 * state with a new DisconnectedState, so the next request binds again.
 */
package com.fenvalix.inAppAndroid.googlePlay.market.states;

import android.os.Bundle;
import android.os.RemoteException;

import com.fenvalix.inAppAndroid.utils.InAppContextWrapper;

/**
 * Implementation for connected state in the state process for the google play market service
 *
 */
public class ConnectedState implements MarketBillingServiceState, ConnectionListener {
	private StateManager<MarketBillingServiceState> m_stateManager;
	private MarketBillingServiceConnection m_connection;
    private InAppContextWrapper m_contextWrapper;

	/**
	 * Constructor
	 * @param stateManager
	 * @param contextWrapper
	 * @param marketBillingServiceConnection
	 * @param pendingRequest
	 */
	public ConnectedState(StateManager<MarketBillingServiceState> stateManager, InAppContextWrapper contextWrapper, MarketBillingServiceConnection marketBillingServiceConnection, BillingRequest pendingRequest) {
		super();
		m_stateManager = stateManager;
        m_contextWrapper = contextWrapper;
		m_connection = marketBillingServiceConnection;
		// Taking over the listener from ConnectingState sends later connection callbacks here
		// instead.
		m_connection.setListener(this);
		// Sends the request that was waiting during the connection. The listener is called from
		// this constructor, before the manager has installed this state.
		sendBillingRequest(pendingRequest);
	}

	/* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.states.MarketBillingServiceState#sendBillingRequest(com.fenvalix.inAppAndroid.googlePlay.market.states.BillingRequest)
     */
    @Override
	public void sendBillingRequest(BillingRequest request) {
	    try {
	        // sendBundle calls the service and returns its reply. Only RemoteException is caught,
	        // so any other exception reaches the caller of sendBillingRequest.
	        Bundle responseBundle = m_connection.sendBundle(request.getBundle());
	        request.getListener().onRequestSent(responseBundle);
        } catch (RemoteException e) {
            request.getListener().onSendError(e);
        }
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.market.states.ConnectionListener#onConnected()
	 */
	@Override
	public void onConnected() {
		// Nothing to do		
	}

	/* (non-Javadoc)
	 * @see com.fenvalix.inAppAndroid.googlePlay.market.states.ConnectionListener#onDisconnected()
	 */
	@Override
	public void onDisconnected() {
		// The same manager and context are passed on so that the new DisconnectedState can bind
		// again for the next request.
		m_stateManager.changeState(new DisconnectedState(m_stateManager, m_contextWrapper));
	}
}
