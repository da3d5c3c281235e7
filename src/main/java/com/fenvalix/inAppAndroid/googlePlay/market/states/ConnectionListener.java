package com.fenvalix.inAppAndroid.googlePlay.market.states;

/**
 * Listener contract for a connection to the google play market billing service
 * 
 */
public interface ConnectionListener {
	/**
	 * Handler called when service is connected
	 */
	public void onConnected();

    /**
	 * Handler called when service is disconnected
	 */
	public void onDisconnected();
}
