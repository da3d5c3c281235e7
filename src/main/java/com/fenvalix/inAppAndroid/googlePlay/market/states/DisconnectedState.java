/*
 * Initial and post-disconnect state of the billing connection. It holds no connection and answers
 * a request by handing it to a new ConnectingState and making that state current. Binding starts
 * inside the ConnectingState constructor, so the bind attempt, and any bind error sent to the
 * listener, happens before changeState runs.
 */
package com.fenvalix.inAppAndroid.googlePlay.market.states;

import com.fenvalix.inAppAndroid.utils.InAppContextWrapper;

/**
 * Contract for when google play market service communication is disconnected
 * 
 */
public class DisconnectedState implements MarketBillingServiceState {
	private StateManager<MarketBillingServiceState> m_stateManager;
    private InAppContextWrapper m_contextWrapper;

	/**
	 * Constructor
	 * @param stateManager
	 * @param contextWrapper
	 */
	public DisconnectedState(StateManager<MarketBillingServiceState> stateManager, InAppContextWrapper contextWrapper) {
		super();
		m_stateManager = stateManager;
        m_contextWrapper = contextWrapper;
	}

	/* (non-Javadoc)
     * @see com.fenvalix.inAppAndroid.googlePlay.market.states.MarketBillingServiceState#sendBillingRequest(com.fenvalix.inAppAndroid.googlePlay.market.states.BillingRequest)
     */
    @Override
	public void sendBillingRequest(BillingRequest pendingRequest) {
		// The request is not sent here; it travels with the new ConnectingState until the service
		// connects.
		m_stateManager.changeState(new ConnectingState(m_stateManager, m_contextWrapper, pendingRequest));
	}
}
