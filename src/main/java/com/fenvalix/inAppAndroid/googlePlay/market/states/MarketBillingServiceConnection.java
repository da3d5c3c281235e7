package com.fenvalix.inAppAndroid.googlePlay.market.states;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

/**
 * Connection to the google play market service
 * 
 */
public class MarketBillingServiceConnection implements ServiceConnection {
	/**
	 * Must be set before binding, because onServiceConnected calls it without a null check.
	 */
	private ConnectionListener m_listener;
	private IMarketBillingService m_marketBillingService;

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The service reference stays null until this runs, so sendBundle must not be called
		// before the service connects.
		m_marketBillingService = IMarketBillingService.Stub.asInterface(service);
		m_listener.onConnected();
	}

	/* (non-Javadoc)
	 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {	}
	
	/**
	 * Send a bundle to the service
	 * @param bundle
	 * @return the response bundle
	 * @throws RemoteException 
	 */
	public Bundle sendBundle(Bundle bundle) throws RemoteException {
		return m_marketBillingService.sendBillingRequest(bundle);
	}

	/**
	 * Listener setter
	 * @param listener
	 */
	public void setListener(ConnectionListener listener) {
		m_listener = listener;
	}
}
